/*
 * Gives typed access to the views of the dialog_payment_failure_scenario_2 layout, including two
 * nested ItemSetmealDetailBinding instances for the cardRecommend1 and cardRecommend2 views. Both
 * inflate overloads pass the inflated root to bind. bind finds each required child by id and wraps
 * the two card views in their own bindings. It then either builds the instance or throws an
 * exception naming the first missing id.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class DialogPaymentFailureScenario2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * These are nested bindings rather than views: a card's inner views are reached through these
   * objects, whose roots are the views bind found under the card ids.
   */
  @NonNull
  public final ItemSetmealDetailBinding cardRecommend1;

  @NonNull
  public final ItemSetmealDetailBinding cardRecommend2;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llRecommendPackages;

  /**
   * bind sets this to the root view itself, so it is the same FrameLayout that getRoot returns.
   */
  @NonNull
  public final FrameLayout llScenario2Root;

  @NonNull
  public final TextView tvLimitTag;

  @NonNull
  public final TextView tvScenarioTitle;

  /**
   * Private, so only bind creates instances, and only after every lookup and nested bind has
   * succeeded.
   */
  private DialogPaymentFailureScenario2Binding(@NonNull FrameLayout rootView,
      @NonNull ItemSetmealDetailBinding cardRecommend1,
      @NonNull ItemSetmealDetailBinding cardRecommend2, @NonNull ImageView ivClose,
      @NonNull LinearLayout llRecommendPackages, @NonNull FrameLayout llScenario2Root,
      @NonNull TextView tvLimitTag, @NonNull TextView tvScenarioTitle) {
    this.rootView = rootView;
    this.cardRecommend1 = cardRecommend1;
    this.cardRecommend2 = cardRecommend2;
    this.ivClose = ivClose;
    this.llRecommendPackages = llRecommendPackages;
    this.llScenario2Root = llScenario2Root;
    this.tvLimitTag = tvLimitTag;
    this.tvScenarioTitle = tvScenarioTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaymentFailureScenario2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is given to the inflater only for layout params, and the root is added afterwards
   * through addView. With attachToParent true, parent must be non-null, or addView throws
   * NullPointerException.
   */
  @NonNull
  public static DialogPaymentFailureScenario2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_payment_failure_scenario_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in field order and the two card lookups come first, so a tree missing a card fails
   * before ivClose or the text views are checked.
   */
  @NonNull
  public static DialogPaymentFailureScenario2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardRecommend1;
      // Looked up as a plain View because the nested binding, not this method, works with its
      // inner views.
      View cardRecommend1 = ViewBindings.findChildViewById(rootView, id);
      if (cardRecommend1 == null) {
        break missingId;
      }
      // Runs the nested bind on the found card view before the next id is checked; this method
      // catches nothing, so anything that call throws propagates unchanged.
      ItemSetmealDetailBinding binding_cardRecommend1 = ItemSetmealDetailBinding.bind(cardRecommend1);

      id = R.id.cardRecommend2;
      View cardRecommend2 = ViewBindings.findChildViewById(rootView, id);
      if (cardRecommend2 == null) {
        break missingId;
      }
      ItemSetmealDetailBinding binding_cardRecommend2 = ItemSetmealDetailBinding.bind(cardRecommend2);

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llRecommendPackages;
      LinearLayout llRecommendPackages = ViewBindings.findChildViewById(rootView, id);
      if (llRecommendPackages == null) {
        break missingId;
      }

      // This cast does no lookup, so id still holds R.id.llRecommendPackages; a root that is not a
      // FrameLayout fails with ClassCastException.
      FrameLayout llScenario2Root = (FrameLayout) rootView;

      id = R.id.tvLimitTag;
      TextView tvLimitTag = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitTag == null) {
        break missingId;
      }

      id = R.id.tvScenarioTitle;
      TextView tvScenarioTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScenarioTitle == null) {
        break missingId;
      }

      return new DialogPaymentFailureScenario2Binding((FrameLayout) rootView, binding_cardRecommend1,
          binding_cardRecommend2, ivClose, llRecommendPackages, llScenario2Root, tvLimitTag,
          tvScenarioTitle);
    }
    // id holds the id of the lookup that returned null; for example, it is R.id.tvLimitTag if only
    // that view is absent, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
