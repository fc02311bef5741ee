/*
 * Binds the dialog_marketing_coupon layout under a LinearLayout root. inflate builds the tree, and
 * bind resolves seven required children, mostly TextViews for the coupon's details plus a close
 * image, before the private constructor stores them. The first absent id stops the lookup and is
 * reported by resource name.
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

public final class DialogMarketingCouponBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnUseCoupon;

  @NonNull
  public final ImageView ivMyPopupClose;

  @NonNull
  public final TextView tvCouponContent;

  @NonNull
  public final TextView tvCouponMoney;

  @NonNull
  public final TextView tvCouponType;

  @NonNull
  public final TextView tvCouponUnit;

  @NonNull
  public final TextView tvMyPopupTitle;

  private DialogMarketingCouponBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnUseCoupon, @NonNull ImageView ivMyPopupClose,
      @NonNull TextView tvCouponContent, @NonNull TextView tvCouponMoney,
      @NonNull TextView tvCouponType, @NonNull TextView tvCouponUnit,
      @NonNull TextView tvMyPopupTitle) {
    this.rootView = rootView;
    this.btnUseCoupon = btnUseCoupon;
    this.ivMyPopupClose = ivMyPopupClose;
    this.tvCouponContent = tvCouponContent;
    this.tvCouponMoney = tvCouponMoney;
    this.tvCouponType = tvCouponType;
    this.tvCouponUnit = tvCouponUnit;
    this.tvMyPopupTitle = tvMyPopupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMarketingCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent given: the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMarketingCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root rather than parent, which the cast in bind
    // relies on.
    View root = inflater.inflate(R.layout.dialog_marketing_coupon, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMarketingCouponBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Example: if tvCouponMoney is absent, three views resolve first, id then holds
    // R.id.tvCouponMoney, and the three later lookups are skipped.
    missingId: {
      // This layout's ids mix camelCase (btnUseCoupon) and snake_case (iv_my_popup_close). View
      // binding maps both to camelCase field names, so the field name does not show which form the
      // XML id uses. Each R.id reference must match the XML exactly.
      id = R.id.btnUseCoupon;
      TextView btnUseCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnUseCoupon == null) {
        break missingId;
      }

      id = R.id.iv_my_popup_close;
      ImageView ivMyPopupClose = ViewBindings.findChildViewById(rootView, id);
      if (ivMyPopupClose == null) {
        break missingId;
      }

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

      id = R.id.tvCouponType;
      TextView tvCouponType = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponType == null) {
        break missingId;
      }

      id = R.id.tvCouponUnit;
      TextView tvCouponUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponUnit == null) {
        break missingId;
      }

      id = R.id.tv_my_popup_title;
      TextView tvMyPopupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMyPopupTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast is unchecked and runs only after all seven views
      // are found.
      return new DialogMarketingCouponBinding((LinearLayout) rootView, btnUseCoupon, ivMyPopupClose,
          tvCouponContent, tvCouponMoney, tvCouponType, tvCouponUnit, tvMyPopupTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
