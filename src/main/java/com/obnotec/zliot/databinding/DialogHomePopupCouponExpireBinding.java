/*
 * Binds the home-screen coupon-expiry popup layout. inflate creates the tree under a FrameLayout
 * root, and bind resolves ten required children, among them a RecyclerView, a not-remind checkbox
 * and two action texts, before the private constructor stores them. Lookups run in a fixed order,
 * and the first absent id aborts the whole bind with an exception naming it. Callers therefore get
 * either every field non-null or no binding at all.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

/**
 * 首页弹窗：券待过期清单。
 */
public final class DialogHomePopupCouponExpireBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnLater;

  @NonNull
  public final TextView btnUseNow;

  @NonNull
  public final CheckBox cbNotRemind;

  @NonNull
  public final ImageView ivPopupReminderStars;

  @NonNull
  public final LinearLayout layoutCheckboxNotRemind;

  @NonNull
  public final FrameLayout layoutCouponExpireCard;

  @NonNull
  public final LinearLayout layoutCouponExpireCardBody;

  @NonNull
  public final LinearLayout layoutPopupAnimRoot;

  /**
   * Only the view is captured; nothing here sets an adapter, so the list shows no items until the
   * caller gives it one.
   */
  @NonNull
  public final RecyclerView rvCouponExpireList;

  @NonNull
  public final TextView tvCouponExpireTips;

  private DialogHomePopupCouponExpireBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnLater, @NonNull TextView btnUseNow, @NonNull CheckBox cbNotRemind,
      @NonNull ImageView ivPopupReminderStars,
      @NonNull LinearLayout layoutCheckboxNotRemind,
      @NonNull FrameLayout layoutCouponExpireCard,
      @NonNull LinearLayout layoutCouponExpireCardBody,
      @NonNull LinearLayout layoutPopupAnimRoot, @NonNull RecyclerView rvCouponExpireList,
      @NonNull TextView tvCouponExpireTips) {
    this.rootView = rootView;
    this.btnLater = btnLater;
    this.btnUseNow = btnUseNow;
    this.cbNotRemind = cbNotRemind;
    this.ivPopupReminderStars = ivPopupReminderStars;
    this.layoutCheckboxNotRemind = layoutCheckboxNotRemind;
    this.layoutCouponExpireCard = layoutCouponExpireCard;
    this.layoutCouponExpireCardBody = layoutCouponExpireCardBody;
    this.layoutPopupAnimRoot = layoutPopupAnimRoot;
    this.rvCouponExpireList = rvCouponExpireList;
    this.tvCouponExpireTips = tvCouponExpireTips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHomePopupCouponExpireBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHomePopupCouponExpireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the returned view as the layout's own FrameLayout root. With
    // true, the inflater would return parent, and the cast in bind would see the wrong view.
    View root = inflater.inflate(R.layout.dialog_home_popup_coupon_expire, parent, false);
    if (attachToParent) {
      // Attachment is done by hand after inflation and requires parent to be non-null when
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHomePopupCouponExpireBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Example: if btn_later and btn_use_now resolve but cb_not_remind does not, id still holds
    // R.id.cb_not_remind at the break. The exception names that view, and the seven later ids are
    // never searched.
    missingId: {
      id = R.id.btn_later;
      // findChildViewById is generic, so a view of another class under this id throws
      // ClassCastException on assignment rather than yielding null.
      TextView btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = R.id.btn_use_now;
      TextView btnUseNow = ViewBindings.findChildViewById(rootView, id);
      if (btnUseNow == null) {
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

      id = R.id.layout_coupon_expire_card;
      FrameLayout layoutCouponExpireCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutCouponExpireCard == null) {
        break missingId;
      }

      id = R.id.layout_coupon_expire_card_body;
      LinearLayout layoutCouponExpireCardBody = ViewBindings.findChildViewById(rootView, id);
      if (layoutCouponExpireCardBody == null) {
        break missingId;
      }

      id = R.id.layout_popup_anim_root;
      LinearLayout layoutPopupAnimRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutPopupAnimRoot == null) {
        break missingId;
      }

      id = R.id.rv_coupon_expire_list;
      RecyclerView rvCouponExpireList = ViewBindings.findChildViewById(rootView, id);
      if (rvCouponExpireList == null) {
        break missingId;
      }

      id = R.id.tv_coupon_expire_tips;
      TextView tvCouponExpireTips = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponExpireTips == null) {
        break missingId;
      }

      // The root is cast without a check and must be a FrameLayout, matching getRoot's return
      // type.
      return new DialogHomePopupCouponExpireBinding((FrameLayout) rootView, btnLater, btnUseNow,
          cbNotRemind, ivPopupReminderStars, layoutCheckboxNotRemind, layoutCouponExpireCard,
          layoutCouponExpireCardBody, layoutPopupAnimRoot, rvCouponExpireList, tvCouponExpireTips);
    }
    // Reached only through a break, with id still set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
