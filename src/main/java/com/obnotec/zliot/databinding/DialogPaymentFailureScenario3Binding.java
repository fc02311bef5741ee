/*
 * Gives typed access to the views of the dialog_payment_failure_scenario_3 layout: four TextViews
 * and three ImageViews beneath a FrameLayout root. Both inflate overloads inflate the layout and
 * pass its root to bind. bind checks each child id in turn and returns a binding only when all
 * seven are present; otherwise it throws with the name of the first missing one.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class DialogPaymentFailureScenario3Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnPrimary;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivScenarioIllust;

  @NonNull
  public final ImageView ivTitleIcon;

  /**
   * This field needs no lookup: bind assigns the root itself, so it is the same object that
   * getRoot() returns.
   */
  @NonNull
  public final FrameLayout llScenario3Root;

  @NonNull
  public final TextView tvExtraHint;

  @NonNull
  public final TextView tvLockHint;

  @NonNull
  public final TextView tvScenarioTitle;

  /**
   * Private, so values arrive only from bind once all seven lookups succeed, which means no field
   * is null.
   */
  private DialogPaymentFailureScenario3Binding(@NonNull FrameLayout rootView,
      @NonNull TextView btnPrimary, @NonNull ImageView ivClose, @NonNull ImageView ivScenarioIllust,
      @NonNull ImageView ivTitleIcon, @NonNull FrameLayout llScenario3Root,
      @NonNull TextView tvExtraHint, @NonNull TextView tvLockHint,
      @NonNull TextView tvScenarioTitle) {
    this.rootView = rootView;
    this.btnPrimary = btnPrimary;
    this.ivClose = ivClose;
    this.ivScenarioIllust = ivScenarioIllust;
    this.ivTitleIcon = ivTitleIcon;
    this.llScenario3Root = llScenario3Root;
    this.tvExtraHint = tvExtraHint;
    this.tvLockHint = tvLockHint;
    this.tvScenarioTitle = tvScenarioTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaymentFailureScenario3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is given to the inflater only for layout params, and the root is attached by addView
   * afterwards. That happens only when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static DialogPaymentFailureScenario3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_payment_failure_scenario_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if ivTitleIcon is absent, btnPrimary, ivClose and ivScenarioIllust are found first,
   * and id is R.id.ivTitleIcon at the break. The message ends with that resource name, and the
   * later ids are never checked.
   */
  @NonNull
  public static DialogPaymentFailureScenario3Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnPrimary;
      TextView btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivScenarioIllust;
      ImageView ivScenarioIllust = ViewBindings.findChildViewById(rootView, id);
      if (ivScenarioIllust == null) {
        break missingId;
      }

      id = R.id.ivTitleIcon;
      ImageView ivTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleIcon == null) {
        break missingId;
      }

      // The root is cast without a lookup, which leaves id at R.id.ivTitleIcon; a root that is not
      // a FrameLayout throws ClassCastException here.
      FrameLayout llScenario3Root = (FrameLayout) rootView;

      id = R.id.tvExtraHint;
      TextView tvExtraHint = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraHint == null) {
        break missingId;
      }

      id = R.id.tvLockHint;
      TextView tvLockHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLockHint == null) {
        break missingId;
      }

      id = R.id.tvScenarioTitle;
      TextView tvScenarioTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScenarioTitle == null) {
        break missingId;
      }

      return new DialogPaymentFailureScenario3Binding((FrameLayout) rootView, btnPrimary, ivClose,
          ivScenarioIllust, ivTitleIcon, llScenario3Root, tvExtraHint, tvLockHint, tvScenarioTitle);
    }
    // Reached only through a break, with id set to the lookup that found no view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
