/*
 * Holds typed references to the views of the item_coupon_center layout: text and container views
 * plus a VerticalDashDividerView and an ImageView. inflate builds the tree, attaches it to a
 * parent only when asked, and passes the root to bind. bind finds each of the thirteen children by
 * id in field order, then either returns the holder or throws an exception naming the first id
 * that was not found. All fields are final and point into the one tree returned by getRoot.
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
import com.obnotec.zliot.widget.layout.VerticalDashDividerView;

public final class ItemCouponCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * 领取按钮
   */
  @NonNull
  public final TextView btnGetCoupon;

  /**
   * 竖向虚线分割线
   */
  @NonNull
  public final VerticalDashDividerView dividerCouponInfo;

  /**
   * 规则箭头图标
   */
  @NonNull
  public final ImageView ivRuleArrow;

  /**
   * 规则/详情 详情区域
   */
  @NonNull
  public final LinearLayout llRuleDetail;

  /**
   * 规则/详情 按钮区域
   */
  @NonNull
  public final LinearLayout llRuleToggle;

  /**
   * 使用须知 容器
   */
  @NonNull
  public final LinearLayout llUseNote;

  /**
   * 活动时间
   */
  @NonNull
  public final TextView tvActivityTime;

  /**
   * 优惠券内容
   */
  @NonNull
  public final TextView tvCouponContent;

  /**
   * 优惠券名称
   */
  @NonNull
  public final TextView tvCouponName;

  /**
   * 优惠券金额
   */
  @NonNull
  public final TextView tvMoneyNum;

  /**
   * 优惠券金额符号
   */
  @NonNull
  public final TextView tvMoneySign;

  /**
   * 次数限制
   */
  @NonNull
  public final TextView tvTimesLimit;

  /**
   * 使用须知
   */
  @NonNull
  public final TextView tvUseNote;

  /**
   * The constructor is private and only bind calls it, after every lookup has returned a non-null
   * view.
   */
  private ItemCouponCenterBinding(@NonNull LinearLayout rootView, @NonNull TextView btnGetCoupon,
      @NonNull VerticalDashDividerView dividerCouponInfo, @NonNull ImageView ivRuleArrow,
      @NonNull LinearLayout llRuleDetail, @NonNull LinearLayout llRuleToggle,
      @NonNull LinearLayout llUseNote, @NonNull TextView tvActivityTime,
      @NonNull TextView tvCouponContent, @NonNull TextView tvCouponName,
      @NonNull TextView tvMoneyNum, @NonNull TextView tvMoneySign, @NonNull TextView tvTimesLimit,
      @NonNull TextView tvUseNote) {
    this.rootView = rootView;
    this.btnGetCoupon = btnGetCoupon;
    this.dividerCouponInfo = dividerCouponInfo;
    this.ivRuleArrow = ivRuleArrow;
    this.llRuleDetail = llRuleDetail;
    this.llRuleToggle = llRuleToggle;
    this.llUseNote = llUseNote;
    this.tvActivityTime = tvActivityTime;
    this.tvCouponContent = tvCouponContent;
    this.tvCouponName = tvCouponName;
    this.tvMoneyNum = tvMoneyNum;
    this.tvMoneySign = tvMoneySign;
    this.tvTimesLimit = tvTimesLimit;
    this.tvUseNote = tvUseNote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCouponCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCouponCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here so the parent supplies only layout params; the attach happens through
    // addView, which throws if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.item_coupon_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCouponCenterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // id is set before every lookup, so at a break it holds the id that was not found. For
    // example, if dividerCouponInfo is absent, the message names dividerCouponInfo and no later
    // view is checked.
    missingId: {
      id = R.id.btnGetCoupon;
      TextView btnGetCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCoupon == null) {
        break missingId;
      }

      id = R.id.dividerCouponInfo;
      // The lookup is generic, so the variable decides the result's type. A view with this id but
      // of a different class fails with ClassCastException instead of the missing-view message.
      VerticalDashDividerView dividerCouponInfo = ViewBindings.findChildViewById(rootView, id);
      if (dividerCouponInfo == null) {
        break missingId;
      }

      id = R.id.ivRuleArrow;
      ImageView ivRuleArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRuleArrow == null) {
        break missingId;
      }

      id = R.id.llRuleDetail;
      LinearLayout llRuleDetail = ViewBindings.findChildViewById(rootView, id);
      if (llRuleDetail == null) {
        break missingId;
      }

      id = R.id.llRuleToggle;
      LinearLayout llRuleToggle = ViewBindings.findChildViewById(rootView, id);
      if (llRuleToggle == null) {
        break missingId;
      }

      id = R.id.llUseNote;
      LinearLayout llUseNote = ViewBindings.findChildViewById(rootView, id);
      if (llUseNote == null) {
        break missingId;
      }

      id = R.id.tvActivityTime;
      TextView tvActivityTime = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityTime == null) {
        break missingId;
      }

      id = R.id.tvCouponContent;
      TextView tvCouponContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponContent == null) {
        break missingId;
      }

      id = R.id.tvCouponName;
      TextView tvCouponName = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponName == null) {
        break missingId;
      }

      id = R.id.tvMoneyNum;
      TextView tvMoneyNum = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyNum == null) {
        break missingId;
      }

      id = R.id.tvMoneySign;
      TextView tvMoneySign = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneySign == null) {
        break missingId;
      }

      id = R.id.tvTimesLimit;
      TextView tvTimesLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvTimesLimit == null) {
        break missingId;
      }

      id = R.id.tvUseNote;
      TextView tvUseNote = ViewBindings.findChildViewById(rootView, id);
      if (tvUseNote == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the root is cast to LinearLayout for the
      // rootView field.
      return new ItemCouponCenterBinding((LinearLayout) rootView, btnGetCoupon,
          dividerCouponInfo, ivRuleArrow, llRuleDetail, llRuleToggle, llUseNote,
          tvActivityTime, tvCouponContent, tvCouponName, tvMoneyNum, tvMoneySign, tvTimesLimit,
          tvUseNote);
    }
    // Converts the failing numeric id into its resource name, so the error is readable, before
    // throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
