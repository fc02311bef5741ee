/*
 * Wraps the view_payment_coupon layout in a holder for its coupon container and its title and
 * value labels. Both inflate methods feed bind, which looks up the three ids in order and either
 * builds the holder or throws with the name of the first missing id.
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

import net.orandja.shadowlayout.ShadowLayout;

/**
 * Instances come only from bind, so all three view fields point at views that were found.
 */
public final class ViewPaymentCouponBinding implements ViewBinding {
  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final LinearLayout llCouponRoot;

  @NonNull
  public final TextView tvCouponTitle;

  @NonNull
  public final TextView tvCouponValue;

  private ViewPaymentCouponBinding(@NonNull ShadowLayout rootView,
      @NonNull LinearLayout llCouponRoot, @NonNull TextView tvCouponTitle,
      @NonNull TextView tvCouponValue) {
    this.rootView = rootView;
    this.llCouponRoot = llCouponRoot;
    this.tvCouponTitle = tvCouponTitle;
    this.tvCouponValue = tvCouponValue;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPaymentCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPaymentCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, because passing true would make inflate return the parent
    // rather than the coupon root that bind needs.
    View root = inflater.inflate(R.layout.view_payment_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPaymentCouponBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked in the order llCouponRoot, tvCouponTitle, tvCouponValue; if only tvCouponValue is
      // absent, the first two pass and the error names tvCouponValue.
      id = R.id.llCouponRoot;
      LinearLayout llCouponRoot = ViewBindings.findChildViewById(rootView, id);
      if (llCouponRoot == null) {
        break missingId;
      }

      id = R.id.tvCouponTitle;
      TextView tvCouponTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponTitle == null) {
        break missingId;
      }

      id = R.id.tvCouponValue;
      TextView tvCouponValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ShadowLayout.
      return new ViewPaymentCouponBinding((ShadowLayout) rootView, llCouponRoot, tvCouponTitle,
          tvCouponValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
