/*
 * Wraps the item_payment_coupon layout in typed fields. inflate loads the layout and passes the
 * root to bind. bind finds each required child by id, throws on the first one it cannot find, and
 * builds the holder only when all are present. One field is not a child at all: it is the root
 * view itself, cast to LinearLayout.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

/**
 * Each field is final and non-null once bind returns.
 */
public final class ItemPaymentCouponBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivChecked;

  /**
   * Refers to the same object as the root view, not to a separate child.
   */
  @NonNull
  public final LinearLayout llCouponRoot;

  @NonNull
  public final TextView tvCouponCondition;

  @NonNull
  public final TextView tvCouponMoney;

  @NonNull
  public final TextView tvCouponName;

  @NonNull
  public final TextView tvCouponTag;

  @NonNull
  public final TextView tvCouponValidTime;

  private ItemPaymentCouponBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivChecked,
      @NonNull LinearLayout llCouponRoot, @NonNull TextView tvCouponCondition,
      @NonNull TextView tvCouponMoney, @NonNull TextView tvCouponName,
      @NonNull TextView tvCouponTag, @NonNull TextView tvCouponValidTime) {
    this.rootView = rootView;
    this.ivChecked = ivChecked;
    this.llCouponRoot = llCouponRoot;
    this.tvCouponCondition = tvCouponCondition;
    this.tvCouponMoney = tvCouponMoney;
    this.tvCouponName = tvCouponName;
    this.tvCouponTag = tvCouponTag;
    this.tvCouponValidTime = tvCouponValidTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attach false so it returns the layout's own root for bind. The optional
    // attach happens afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_payment_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentCouponBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break here leaves id naming the view that was not
    // found.
    missingId: {
      id = R.id.ivChecked;
      ImageView ivChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivChecked == null) {
        break missingId;
      }

      // Not looked up: findChildViewById searches only below rootView, so the root is taken by
      // casting instead. This cast runs before the remaining lookups, so a root that is not a
      // LinearLayout fails here before any later view is checked.
      LinearLayout ll_couponRoot = (LinearLayout) rootView;

      id = R.id.tvCouponCondition;
      TextView tvCouponCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponCondition == null) {
        break missingId;
      }

      id = R.id.tvCouponMoney;
      TextView tvCouponMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponMoney == null) {
        break missingId;
      }

      id = R.id.tvCouponName;
      TextView tvCouponName = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponName == null) {
        break missingId;
      }

      id = R.id.tvCouponTag;
      TextView tvCouponTag = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponTag == null) {
        break missingId;
      }

      id = R.id.tvCouponValidTime;
      TextView tvCouponValidTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponValidTime == null) {
        break missingId;
      }

      // ll_couponRoot and the first argument are the same object, so getRoot and llCouponRoot
      // return the same LinearLayout.
      return new ItemPaymentCouponBinding((LinearLayout) rootView, ivChecked, ll_couponRoot,
          tvCouponCondition, tvCouponMoney, tvCouponName, tvCouponTag, tvCouponValidTime);
    }
    // Example: if tvCouponTag is absent, id is still R.id.tvCouponTag here, and the message
    // carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
