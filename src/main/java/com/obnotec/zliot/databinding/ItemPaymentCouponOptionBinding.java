/*
 * Wraps the item_payment_coupon_option layout, which has five required text views under a
 * LinearLayout root. inflate loads the layout and passes it to bind. bind looks up the five views
 * in order and throws on the first one missing. It reaches the private constructor only when all
 * five lookups succeed.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

/**
 * Holds only TextView fields apart from the root; all are final and non-null after bind.
 */
public final class ItemPaymentCouponOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCouponAmount;

  @NonNull
  public final TextView tvCouponReason;

  @NonNull
  public final TextView tvCouponStatus;

  @NonNull
  public final TextView tvCouponThreshold;

  @NonNull
  public final TextView tvCouponTitle;

  /**
   * Private, so instances come only from bind, after every lookup has passed its null check.
   */
  private ItemPaymentCouponOptionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCouponAmount, @NonNull TextView tvCouponReason,
      @NonNull TextView tvCouponStatus, @NonNull TextView tvCouponThreshold,
      @NonNull TextView tvCouponTitle) {
    this.rootView = rootView;
    this.tvCouponAmount = tvCouponAmount;
    this.tvCouponReason = tvCouponReason;
    this.tvCouponStatus = tvCouponStatus;
    this.tvCouponThreshold = tvCouponThreshold;
    this.tvCouponTitle = tvCouponTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentCouponOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentCouponOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attach false so it returns the layout's own root; a requested attach is
    // done next and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_payment_coupon_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentCouponOptionBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a failed lookup breaks out with id still set to the view that was missing.
    missingId: {
      // Order matters only for reporting: the first missing id in this sequence is the one named.
      id = R.id.tvCouponAmount;
      TextView tvCouponAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponAmount == null) {
        break missingId;
      }

      id = R.id.tvCouponReason;
      TextView tvCouponReason = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponReason == null) {
        break missingId;
      }

      id = R.id.tvCouponStatus;
      TextView tvCouponStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponStatus == null) {
        break missingId;
      }

      id = R.id.tvCouponThreshold;
      TextView tvCouponThreshold = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponThreshold == null) {
        break missingId;
      }

      id = R.id.tvCouponTitle;
      TextView tvCouponTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so any other root type throws ClassCastException here.
      return new ItemPaymentCouponOptionBinding((LinearLayout) rootView, tvCouponAmount,
          tvCouponReason, tvCouponStatus, tvCouponThreshold, tvCouponTitle);
    }
    // Example: without tvCouponThreshold in the layout, the exception ends with that id's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
