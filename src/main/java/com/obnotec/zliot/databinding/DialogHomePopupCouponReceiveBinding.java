/*
 * Binds the home-screen coupon-receive popup layout. inflate builds the tree, and bind finds eight
 * required children under a FrameLayout root, including a close image, a not-remind checkbox and a
 * RecyclerView, then passes them to the private constructor. Fields are final and public, so
 * callers read views straight off the binding. Any absent child makes bind throw with that child's
 * resource name instead of returning.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

/**
 * 首页弹窗：优惠券领取。
 */
public final class DialogHomePopupCouponReceiveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final CheckBox cbNotRemind;

  @NonNull
  public final ImageView ivPopupReminderStars;

  @NonNull
  public final LinearLayout layoutCheckboxNotRemind;

  @NonNull
  public final FrameLayout layoutCouponReceiveCard;

  @NonNull
  public final LinearLayout layoutCouponReceiveCardBody;

  @NonNull
  public final LinearLayout layoutPopupAnimRoot;

  /**
   * No adapter is set here; the list shows nothing until the caller provides one.
   */
  @NonNull
  public final RecyclerView rvCouponReceiveList;

  private DialogHomePopupCouponReceiveBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnClose, @NonNull CheckBox cbNotRemind,
      @NonNull ImageView ivPopupReminderStars,
      @NonNull LinearLayout layoutCheckboxNotRemind,
      @NonNull FrameLayout layoutCouponReceiveCard,
      @NonNull LinearLayout layoutCouponReceiveCardBody,
      @NonNull LinearLayout layoutPopupAnimRoot, @NonNull RecyclerView rvCouponReceiveList) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.cbNotRemind = cbNotRemind;
    this.ivPopupReminderStars = ivPopupReminderStars;
    this.layoutCheckboxNotRemind = layoutCheckboxNotRemind;
    this.layoutCouponReceiveCard = layoutCouponReceiveCard;
    this.layoutCouponReceiveCardBody = layoutCouponReceiveCardBody;
    this.layoutPopupAnimRoot = layoutPopupAnimRoot;
    this.rvCouponReceiveList = rvCouponReceiveList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHomePopupCouponReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no container layout params and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHomePopupCouponReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while false keeps the
    // returned view the layout root itself, which bind needs for its cast.
    View root = inflater.inflate(R.layout.dialog_home_popup_coupon_receive, parent, false);
    if (attachToParent) {
      // NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHomePopupCouponReceiveBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Eight lookups run in field order, and the first one returning null ends the block. So with
    // btn_close missing, no other id is checked and the message names btn_close.
    missingId: {
      id = R.id.btn_close;
      // A view of the wrong class at this id fails with ClassCastException at the assignment, not
      // with the missing-view message.
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.cb_not_remind;
      CheckBox cbNotRemind = ViewBindings.findChildViewById(rootView, id);
      if (cbNotRemind == null) {
        break missingId;
      }

      id = R.id.iv_popup_reminder_stars;
      ImageView ivPopupReminderStars = ViewBindings.findChildViewById(rootView, id);
      if (ivPopupReminderStars == null) {
        break missingId;
      }

      id = R.id.layout_checkbox_not_remind;
      LinearLayout layoutCheckboxNotRemind = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckboxNotRemind == null) {
        break missingId;
      }

      id = R.id.layout_coupon_receive_card;
      FrameLayout layoutCouponReceiveCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutCouponReceiveCard == null) {
        break missingId;
      }

      id = R.id.layout_coupon_receive_card_body;
      LinearLayout layoutCouponReceiveCardBody = ViewBindings.findChildViewById(rootView, id);
      if (layoutCouponReceiveCardBody == null) {
        break missingId;
      }

      id = R.id.layout_popup_anim_root;
      LinearLayout layoutPopupAnimRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutPopupAnimRoot == null) {
        break missingId;
      }

      id = R.id.rv_coupon_receive_list;
      RecyclerView rvCouponReceiveList = ViewBindings.findChildViewById(rootView, id);
      if (rvCouponReceiveList == null) {
        break missingId;
      }

      // The cast is unchecked: a layout whose root is not a FrameLayout throws ClassCastException
      // here, after all children were found.
      return new DialogHomePopupCouponReceiveBinding((FrameLayout) rootView, btnClose, cbNotRemind,
          ivPopupReminderStars, layoutCheckboxNotRemind, layoutCouponReceiveCard,
          layoutCouponReceiveCardBody, layoutPopupAnimRoot, rvCouponReceiveList);
    }
    // getResourceName turns the numeric id into its full resource name, so the message is readable
    // without looking up the integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
