/*
 * Binds the activity_super_vip_payment layout. inflate builds the view tree and passes its root to
 * bind, which finds fourteen required children by id and hands them, with the root cast to
 * LinearLayout, to a private constructor. bind stops at the first id it cannot find and throws
 * NullPointerException naming that resource, so a returned binding never holds a null view.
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
import com.obnotec.zliot.widget.layout.TitleBar;

/**
 * References all the views of the activity_super_vip_payment layout.
 */
public final class ActivitySuperVipPaymentBinding implements ViewBinding {
  /**
   * Reachable only through getRoot. bind requires the root to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * 确认支付按钮
   */
  @NonNull
  public final TextView btnPay;

  /**
   * Held as a plain View, so a view of any class under this id satisfies the lookup.
   */
  @NonNull
  public final View dividerWechat;

  /**
   * 支付宝支付选项
   */
  @NonNull
  public final LinearLayout itemAlipay;

  /**
   * 微信支付选项
   */
  @NonNull
  public final LinearLayout itemWechat;

  /**
   * 支付宝选中图标
   */
  @NonNull
  public final ImageView ivAlipayCheck;

  /**
   * 微信选中图标
   */
  @NonNull
  public final ImageView ivWechatCheck;

  /**
   * 支付方式列表容器
   */
  @NonNull
  public final LinearLayout layoutPayMethods;

  /**
   * Must be the app's TitleBar class or a subclass, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvPhone;

  /**
   * 金额数字
   */
  @NonNull
  public final TextView tvPrice;

  /**
   * 金额单位
   */
  @NonNull
  public final TextView tvPriceUnit;

  /**
   * 购买须知
   */
  @NonNull
  public final TextView tvPurchaseRule;

  @NonNull
  public final TextView tvSalePrice;

  private ActivitySuperVipPaymentBinding(@NonNull LinearLayout rootView, @NonNull TextView btnPay,
      @NonNull View dividerWechat, @NonNull LinearLayout itemAlipay,
      @NonNull LinearLayout itemWechat, @NonNull ImageView ivAlipayCheck,
      @NonNull ImageView ivWechatCheck, @NonNull LinearLayout layoutPayMethods,
      @NonNull TitleBar titleBar, @NonNull TextView tvAgreement, @NonNull TextView tvPhone,
      @NonNull TextView tvPrice, @NonNull TextView tvPriceUnit, @NonNull TextView tvPurchaseRule,
      @NonNull TextView tvSalePrice) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.dividerWechat = dividerWechat;
    this.itemAlipay = itemAlipay;
    this.itemWechat = itemWechat;
    this.ivAlipayCheck = ivAlipayCheck;
    this.ivWechatCheck = ivWechatCheck;
    this.layoutPayMethods = layoutPayMethods;
    this.titleBar = titleBar;
    this.tvAgreement = tvAgreement;
    this.tvPhone = tvPhone;
    this.tvPrice = tvPrice;
    this.tvPriceUnit = tvPriceUnit;
    this.tvPurchaseRule = tvPurchaseRule;
    this.tvSalePrice = tvSalePrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySuperVipPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root comes back detached from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySuperVipPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with false so the result is the layout's root. When attachToParent is true, the
    // root is added by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_super_vip_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySuperVipPaymentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still set to the failing id. For
    // example, if btnPay and dividerWechat resolve but itemAlipay does not, the block exits at the
    // third check and the error names itemAlipay's resource.
    missingId: {
      id = R.id.btnPay;
      TextView btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.dividerWechat;
      View dividerWechat = ViewBindings.findChildViewById(rootView, id);
      if (dividerWechat == null) {
        break missingId;
      }

      id = R.id.itemAlipay;
      LinearLayout itemAlipay = ViewBindings.findChildViewById(rootView, id);
      if (itemAlipay == null) {
        break missingId;
      }

      id = R.id.itemWechat;
      LinearLayout itemWechat = ViewBindings.findChildViewById(rootView, id);
      if (itemWechat == null) {
        break missingId;
      }

      id = R.id.ivAlipayCheck;
      ImageView ivAlipayCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivAlipayCheck == null) {
        break missingId;
      }

      id = R.id.ivWechatCheck;
      ImageView ivWechatCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivWechatCheck == null) {
        break missingId;
      }

      id = R.id.layoutPayMethods;
      LinearLayout layoutPayMethods = ViewBindings.findChildViewById(rootView, id);
      if (layoutPayMethods == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvPriceUnit;
      TextView tvPriceUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceUnit == null) {
        break missingId;
      }

      id = R.id.tvPurchaseRule;
      TextView tvPurchaseRule = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseRule == null) {
        break missingId;
      }

      id = R.id.tvSalePrice;
      TextView tvSalePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvSalePrice == null) {
        break missingId;
      }

      // The root is cast only after all fourteen lookups succeed. A root that is not a
      // LinearLayout throws ClassCastException here.
      return new ActivitySuperVipPaymentBinding((LinearLayout) rootView, btnPay, dividerWechat,
          itemAlipay, itemWechat, ivAlipayCheck, ivWechatCheck, layoutPayMethods, titleBar,
          tvAgreement, tvPhone, tvPrice, tvPriceUnit, tvPurchaseRule, tvSalePrice);
    }
    // getResourceName yields the package:type/entry form, giving the full resource name in the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
