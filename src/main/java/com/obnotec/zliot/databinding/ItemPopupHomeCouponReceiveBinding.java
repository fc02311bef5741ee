/*
 * Holds typed references into the item_popup_home_coupon_receive layout: a FrameLayout root with a
 * TextView button and four further TextViews. Its four text ids are the same as in the
 * coupon-expire holder, with btn_claim added and checked first. inflate creates the tree and hands
 * it to bind. bind resolves each id in order, throws with the first missing view's resource name,
 * and otherwise passes all views to the private constructor. Nothing in the holder changes after
 * construction.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class ItemPopupHomeCouponReceiveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The claim button is a TextView, so callers set click handling on this field directly.
   */
  @NonNull
  public final TextView btnClaim;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvMoneyUnit;

  @NonNull
  public final TextView tvSub;

  private ItemPopupHomeCouponReceiveBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnClaim, @NonNull TextView tvContent, @NonNull TextView tvMoney,
      @NonNull TextView tvMoneyUnit, @NonNull TextView tvSub) {
    this.rootView = rootView;
    this.btnClaim = btnClaim;
    this.tvContent = tvContent;
    this.tvMoney = tvMoney;
    this.tvMoneyUnit = tvMoneyUnit;
    this.tvSub = tvSub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPopupHomeCouponReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Yields a detached root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPopupHomeCouponReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false, then attaches manually below, so a non-null parent still
    // provides layout params and the returned view is the layout root.
    View root = inflater.inflate(R.layout.item_popup_home_coupon_receive, parent, false);
    if (attachToParent) {
      // Dereferences parent, so passing attachToParent true with a null parent fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPopupHomeCouponReceiveBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id for the error message.
    int id;
    // btn_claim is looked up first, so a layout missing both it and tv_sub reports btn_claim. Each
    // break leaves id set to the lookup that failed.
    missingId: {
      id = R.id.btn_claim;
      TextView btnClaim = ViewBindings.findChildViewById(rootView, id);
      if (btnClaim == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_money;
      TextView tvMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_money_unit;
      TextView tvMoneyUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyUnit == null) {
        break missingId;
      }

      id = R.id.tv_sub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point; the cast throws ClassCastException only if the
      // root is not a FrameLayout.
      return new ItemPopupHomeCouponReceiveBinding((FrameLayout) rootView, btnClaim, tvContent,
          tvMoney, tvMoneyUnit, tvSub);
    }
    // getResourceName gives the readable name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
