/*
 * Gives typed access to the views of the item_payment_success_coupon layout, so callers do not
 * have to look them up again. Both inflate overloads build the view tree and pass it to bind. bind
 * finds each required child by id and stops at the first one that is missing, throwing with that
 * id's resource name. Otherwise it fills every final field through the private constructor in one
 * step. The root is a ConstraintLayout and also fills llCouponRoot, so those two references point
 * to the same view.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.VerticalDashDividerView;

public final class ItemPaymentSuccessCouponBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnUseCoupon;

  @NonNull
  public final VerticalDashDividerView dividerDashed;

  @NonNull
  public final LinearLayout llCouponCenter;

  @NonNull
  public final LinearLayout llCouponLeft;

  /**
   * bind does not look this up as a child; it casts the root into this field, so it is identical
   * to rootView.
   */
  @NonNull
  public final ConstraintLayout llCouponRoot;

  @NonNull
  public final TextView tvCouponContent;

  @NonNull
  public final TextView tvCouponMoney;

  @NonNull
  public final TextView tvUseCouponTime;

  private ItemPaymentSuccessCouponBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnUseCoupon, @NonNull VerticalDashDividerView dividerDashed,
      @NonNull LinearLayout llCouponCenter, @NonNull LinearLayout llCouponLeft,
      @NonNull ConstraintLayout llCouponRoot, @NonNull TextView tvCouponContent,
      @NonNull TextView tvCouponMoney, @NonNull TextView tvUseCouponTime) {
    this.rootView = rootView;
    this.btnUseCoupon = btnUseCoupon;
    this.dividerDashed = dividerDashed;
    this.llCouponCenter = llCouponCenter;
    this.llCouponLeft = llCouponLeft;
    this.llCouponRoot = llCouponRoot;
    this.tvCouponContent = tvCouponContent;
    this.tvCouponMoney = tvCouponMoney;
    this.tvUseCouponTime = tvUseCouponTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentSuccessCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the returned root is detached and gets no layout params from any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentSuccessCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets a non-null parent supply layout params. Attaching
    // separately means the method keeps the layout's own root rather than the parent, which
    // LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.item_payment_success_coupon, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentSuccessCouponBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id for the error message.
    int id;
    // The lookups run in a fixed order, so only the first gap is reported. For example, if
    // dividerDashed and tvCouponMoney are both absent, the message names dividerDashed.
    missingId: {
      id = R.id.btnUseCoupon;
      TextView btnUseCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnUseCoupon == null) {
        break missingId;
      }

      id = R.id.dividerDashed;
      VerticalDashDividerView dividerDashed = ViewBindings.findChildViewById(rootView, id);
      if (dividerDashed == null) {
        break missingId;
      }

      id = R.id.llCouponCenter;
      LinearLayout llCouponCenter = ViewBindings.findChildViewById(rootView, id);
      if (llCouponCenter == null) {
        break missingId;
      }

      id = R.id.llCouponLeft;
      LinearLayout llCouponLeft = ViewBindings.findChildViewById(rootView, id);
      if (llCouponLeft == null) {
        break missingId;
      }

      // No lookup is needed, so no missing id can arise here; a root that is not a
      // ConstraintLayout throws ClassCastException instead.
      ConstraintLayout llCouponRoot = (ConstraintLayout) rootView;

      id = R.id.tvCouponContent;
      TextView tvCouponContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponContent == null) {
        break missingId;
      }

      id = R.id.tvCouponMoney;
      TextView tvCouponMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponMoney == null) {
        break missingId;
      }

      id = R.id.tvUseCouponTime;
      TextView tvUseCouponTime = ViewBindings.findChildViewById(rootView, id);
      if (tvUseCouponTime == null) {
        break missingId;
      }

      // Reached only after every lookup returned a view, so each @NonNull field receives a real
      // reference.
      return new ItemPaymentSuccessCouponBinding((ConstraintLayout) rootView, btnUseCoupon,
          dividerDashed, llCouponCenter, llCouponLeft, llCouponRoot, tvCouponContent, tvCouponMoney,
          tvUseCouponTime);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the error names
    // the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning a partial holder keeps every public field non-null for
    // callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
