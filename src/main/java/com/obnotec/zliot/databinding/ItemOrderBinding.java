/*
 * Binds an order list item whose root is a ShadowLayout from the shadowlayout library, giving
 * direct access to the order's name, price, status, time and remaining-time texts and to the pay
 * area with its cancel and pay buttons. Both inflate overloads load the layout and pass the root
 * to bind, which performs eleven ID lookups in a fixed order and throws on the first view not
 * found. The layout's IDs mix snake_case names such as btn_cancel with a camelCase one, ivWaitPay,
 * so the resource name in any error follows the layout's spelling, not the field name.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

import net.orandja.shadowlayout.ShadowLayout;

/**
 * 订单列表项视图绑定类
 * 用于绑定item_order布局中的视图组件
 * 提供了对订单项界面中各个元素的直接访问
 */
public final class ItemOrderBinding implements ViewBinding {
  // 根视图，ShadowLayout容器布局
  @NonNull
  private final ShadowLayout rootView;

  // 取消订单按钮
  @NonNull
  public final TextView btnCancel;

  // 支付按钮
  @NonNull
  public final TextView btnPay;

  // 支付区域的分割线
  @NonNull
  public final View dividerPay;

  // 待支付图标图片
  @NonNull
  public final ImageView ivWaitPay;

  // 支付区域的线性布局
  @NonNull
  public final LinearLayout llPayBox;

  // 支付区域的相对布局
  @NonNull
  public final RelativeLayout rlPayBox;

  // 套餐名称文本
  @NonNull
  public final TextView tvComboName;

  // 订单价格文本
  @NonNull
  public final TextView tvOrderPrice;

  // 订单状态文本
  @NonNull
  public final TextView tvOrderStatus;

  // 订单时间文本
  @NonNull
  public final TextView tvOrderTime;

  // 剩余时间文本
  @NonNull
  public final TextView tvRemainingTime;

  /**
   * 构造函数
   * 保存所有视图组件引用
   *
   * @param rootView 根视图
   * @param btnCancel 取消订单按钮
   * @param btnPay 支付按钮
   * @param dividerPay 支付区域的分割线
   * @param ivWaitPay 待支付图标图片
   * @param llPayBox 支付区域的线性布局
   * @param rlPayBox 支付区域的相对布局
   * @param tvComboName 套餐名称文本
   * @param tvOrderPrice 订单价格文本
   * @param tvOrderStatus 订单状态文本
   * @param tvOrderTime 订单时间文本
   * @param tvRemainingTime 剩余时间文本
   */
  private ItemOrderBinding(@NonNull ShadowLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnPay, @NonNull View dividerPay, @NonNull ImageView ivWaitPay,
      @NonNull LinearLayout llPayBox, @NonNull RelativeLayout rlPayBox,
      @NonNull TextView tvComboName, @NonNull TextView tvOrderPrice, @NonNull TextView tvOrderStatus,
      @NonNull TextView tvOrderTime, @NonNull TextView tvRemainingTime) {
    // Each reference is stored once here and cannot change afterwards, since every field is final.
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnPay = btnPay;
    this.dividerPay = dividerPay;
    this.ivWaitPay = ivWaitPay;
    this.llPayBox = llPayBox;
    this.rlPayBox = rlPayBox;
    this.tvComboName = tvComboName;
    this.tvOrderPrice = tvOrderPrice;
    this.tvOrderStatus = tvOrderStatus;
    this.tvOrderTime = tvOrderTime;
    this.tvRemainingTime = tvRemainingTime;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    // The return type narrows ViewBinding's View to ShadowLayout, so callers can use ShadowLayout
    // members on the root without a cast.
    return rootView;
  }

  @NonNull
  public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent gives the item no container layout params and leaves it
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view manually makes the inflater return the item's root instead
    // of the parent, so bind always receives the ShadowLayout.
    View root = inflater.inflate(R.layout.item_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported.
    int id;
    // A null result breaks to the error path with id holding the ID just searched; for example, a
    // missing pay button leaves id equal to R.id.btn_pay.
    missingId: {
      // Fields are camelCase while these IDs are snake_case; btnCancel is found under btn_cancel.
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_pay;
      TextView btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.divider_pay;
      View dividerPay = ViewBindings.findChildViewById(rootView, id);
      if (dividerPay == null) {
        break missingId;
      }

      // This ID is camelCase, unlike its neighbours, and must match that exact spelling in the
      // layout.
      id = R.id.ivWaitPay;
      ImageView ivWaitPay = ViewBindings.findChildViewById(rootView, id);
      if (ivWaitPay == null) {
        break missingId;
      }

      id = R.id.ll_pay_box;
      LinearLayout llPayBox = ViewBindings.findChildViewById(rootView, id);
      if (llPayBox == null) {
        break missingId;
      }

      id = R.id.rl_pay_box;
      RelativeLayout rlPayBox = ViewBindings.findChildViewById(rootView, id);
      if (rlPayBox == null) {
        break missingId;
      }

      id = R.id.tv_combo_name;
      TextView tvComboName = ViewBindings.findChildViewById(rootView, id);
      if (tvComboName == null) {
        break missingId;
      }

      id = R.id.tv_order_price;
      TextView tvOrderPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderPrice == null) {
        break missingId;
      }

      id = R.id.tv_order_status;
      TextView tvOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderStatus == null) {
        break missingId;
      }

      id = R.id.tv_order_time;
      TextView tvOrderTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderTime == null) {
        break missingId;
      }

      id = R.id.tv_remaining_time;
      TextView tvRemainingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingTime == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ShadowLayout; a different root class fails here
      // with ClassCastException rather than with the missing-view message.
      return new ItemOrderBinding((ShadowLayout) rootView, btnCancel, btnPay, dividerPay, ivWaitPay,
          llPayBox, rlPayBox, tvComboName, tvOrderPrice, tvOrderStatus, tvOrderTime,
          tvRemainingTime);
    }
    // getResourceName turns the failing integer ID into its resource name so the exception names
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
