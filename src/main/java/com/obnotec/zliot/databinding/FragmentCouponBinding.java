/*
 * Binds the fragment_coupon layout, a LinearLayout root with ten required children: a
 * BenefitsTipsView, a FrameLayout content area, two LinearLayouts, a ProgressBar, a RecyclerView,
 * three TextViews and a TitleBar. The inflate overloads inflate the layout and pass the new root
 * to bind. bind searches for each child under that root, in a fixed order, and builds the binding
 * only when all ten are found. Otherwise it reports the first missing id by its resource name.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.BenefitsTipsView;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentCouponBinding implements ViewBinding {
  /**
   * Only reachable through getRoot; bind casts the root to LinearLayout, so this layout's top view
   * must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BenefitsTipsView benefitsTipsView;

  @NonNull
  public final FrameLayout flCouponContent;

  /**
   * llEmpty and llTabTitle share the LinearLayout type and differ only by id.
   */
  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final LinearLayout llTabTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvCoupon;

  /**
   * The three tab TextViews are separate required fields, so removing any one of them from the
   * layout makes bind throw.
   */
  @NonNull
  public final TextView tabUnavailable;

  @NonNull
  public final TextView tabUsable;

  @NonNull
  public final TextView tabUsed;

  /**
   * The field is named toolbar after its id, R.id.toolbar, though its type is TitleBar. Ids in
   * this layout use camelCase, so progressBar here maps to R.id.progressBar, not the progress_bar
   * id seen in other layouts.
   */
  @NonNull
  public final TitleBar toolbar;

  private FragmentCouponBinding(@NonNull LinearLayout rootView,
      @NonNull BenefitsTipsView benefitsTipsView, @NonNull FrameLayout flCouponContent,
      @NonNull LinearLayout llEmpty, @NonNull LinearLayout llTabTitle,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvCoupon,
      @NonNull TextView tabUnavailable, @NonNull TextView tabUsable, @NonNull TextView tabUsed,
      @NonNull TitleBar toolbar) {
    this.rootView = rootView;
    this.benefitsTipsView = benefitsTipsView;
    this.flCouponContent = flCouponContent;
    this.llEmpty = llEmpty;
    this.llTabTitle = llTabTitle;
    this.progressBar = progressBar;
    this.rvCoupon = rvCoupon;
    this.tabUnavailable = tabUnavailable;
    this.tabUsable = tabUsable;
    this.tabUsed = tabUsed;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, giving a detached root with no container-supplied layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false whatever attachToParent says. Attaching is done by addView
    // below, which dereferences parent, so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCouponBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it is the id that reported null.
    int id;
    missingId: {
      // Each findChildViewById call searches beneath rootView, and its result is assigned straight
      // to the declared type, so a child of a different class with the same id would fail with
      // ClassCastException rather than the missing-view error.
      id = R.id.benefitsTipsView;
      BenefitsTipsView benefitsTipsView = ViewBindings.findChildViewById(rootView, id);
      if (benefitsTipsView == null) {
        break missingId;
      }

      id = R.id.flCouponContent;
      FrameLayout flCouponContent = ViewBindings.findChildViewById(rootView, id);
      if (flCouponContent == null) {
        break missingId;
      }

      id = R.id.llEmpty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.llTabTitle;
      LinearLayout llTabTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTabTitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Example of the reporting order: if rvCoupon and toolbar are both gone, the lookup for
      // rvCoupon fails first and the message names rvCoupon.
      id = R.id.rvCoupon;
      RecyclerView rvCoupon = ViewBindings.findChildViewById(rootView, id);
      if (rvCoupon == null) {
        break missingId;
      }

      id = R.id.tabUnavailable;
      TextView tabUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (tabUnavailable == null) {
        break missingId;
      }

      id = R.id.tabUsable;
      TextView tabUsable = ViewBindings.findChildViewById(rootView, id);
      if (tabUsable == null) {
        break missingId;
      }

      id = R.id.tabUsed;
      TextView tabUsed = ViewBindings.findChildViewById(rootView, id);
      if (tabUsed == null) {
        break missingId;
      }

      id = R.id.toolbar;
      TitleBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new FragmentCouponBinding((LinearLayout) rootView, benefitsTipsView, flCouponContent,
          llEmpty, llTabTitle, progressBar, rvCoupon, tabUnavailable, tabUsable, tabUsed, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is named; later ones are never looked up, so fixing one may
    // expose the next.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
