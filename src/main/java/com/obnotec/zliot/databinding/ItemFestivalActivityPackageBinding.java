/*
 * Binds one package card of a festival activity screen: a FrameLayout root holding an order
 * control, a coupon image, a container, a badge, a discount label, split display price text, a
 * line price, monthly prefix and price, and the package name. inflate creates
 * R.layout.item_festival_activity_package and passes it to bind, which finds all eleven children
 * by id in declaration order. The first missing child stops bind with a NullPointerException
 * naming its id, so the card is never built with any view absent.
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

public final class ItemFestivalActivityPackageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Held as a TextView although named as a button; the layout's btnOrder must be a TextView or a
   * subclass of it.
   */
  @NonNull
  public final TextView btnOrder;

  @NonNull
  public final ImageView ivMonthlyCoupon;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvDiscountLabel;

  @NonNull
  public final TextView tvDisplayPrice;

  /**
   * Held separately from tvDisplayPrice, so the display price is spread over two views that
   * callers fill independently.
   */
  @NonNull
  public final TextView tvDisplayPriceDecimal;

  @NonNull
  public final TextView tvLinePrice;

  @NonNull
  public final TextView tvMonthlyPrefix;

  @NonNull
  public final TextView tvMonthlyPrice;

  @NonNull
  public final TextView tvPackageName;

  private ItemFestivalActivityPackageBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnOrder, @NonNull ImageView ivMonthlyCoupon,
      @NonNull LinearLayout llContainer, @NonNull TextView tvBadge,
      @NonNull TextView tvDiscountLabel, @NonNull TextView tvDisplayPrice,
      @NonNull TextView tvDisplayPriceDecimal, @NonNull TextView tvLinePrice,
      @NonNull TextView tvMonthlyPrefix, @NonNull TextView tvMonthlyPrice,
      @NonNull TextView tvPackageName) {
    this.rootView = rootView;
    this.btnOrder = btnOrder;
    this.ivMonthlyCoupon = ivMonthlyCoupon;
    this.llContainer = llContainer;
    this.tvBadge = tvBadge;
    this.tvDiscountLabel = tvDiscountLabel;
    this.tvDisplayPrice = tvDisplayPrice;
    this.tvDisplayPriceDecimal = tvDisplayPriceDecimal;
    this.tvLinePrice = tvLinePrice;
    this.tvMonthlyPrefix = tvMonthlyPrefix;
    this.tvMonthlyPrice = tvMonthlyPrice;
    this.tvPackageName = tvPackageName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFestivalActivityPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFestivalActivityPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView below is then called on it.
    View root = inflater.inflate(R.layout.item_festival_activity_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFestivalActivityPackageBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block, so reaching its end always means the constructor
    // was skipped.
    missingId: {
      // Lookups follow field order, btnOrder first and tvPackageName last; with several views
      // missing only the earliest one appears in the message.
      id = R.id.btnOrder;
      TextView btnOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnOrder == null) {
        break missingId;
      }

      id = R.id.ivMonthlyCoupon;
      ImageView ivMonthlyCoupon = ViewBindings.findChildViewById(rootView, id);
      if (ivMonthlyCoupon == null) {
        break missingId;
      }

      id = R.id.llContainer;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tvBadge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tvDiscountLabel;
      TextView tvDiscountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountLabel == null) {
        break missingId;
      }

      id = R.id.tvDisplayPrice;
      TextView tvDisplayPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayPrice == null) {
        break missingId;
      }

      id = R.id.tvDisplayPriceDecimal;
      TextView tvDisplayPriceDecimal = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayPriceDecimal == null) {
        break missingId;
      }

      id = R.id.tvLinePrice;
      TextView tvLinePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvLinePrice == null) {
        break missingId;
      }

      id = R.id.tvMonthlyPrefix;
      TextView tvMonthlyPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyPrefix == null) {
        break missingId;
      }

      id = R.id.tvMonthlyPrice;
      TextView tvMonthlyPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyPrice == null) {
        break missingId;
      }

      id = R.id.tvPackageName;
      TextView tvPackageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageName == null) {
        break missingId;
      }

      // Every argument here was checked non-null above; only the FrameLayout cast on the root can
      // still throw.
      return new ItemFestivalActivityPackageBinding((FrameLayout) rootView, btnOrder,
          ivMonthlyCoupon, llContainer, tvBadge, tvDiscountLabel, tvDisplayPrice,
          tvDisplayPriceDecimal, tvLinePrice, tvMonthlyPrefix, tvMonthlyPrice, tvPackageName);
    }
    // id names the lookup that failed, and getResourceName turns it into the readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
