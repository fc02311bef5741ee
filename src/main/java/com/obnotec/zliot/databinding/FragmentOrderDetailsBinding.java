/*
 * Looks up each view of the fragment_order_details layout once and keeps it in a final field, so
 * callers reach the views without repeated id searches. Callers get an instance in one of two
 * ways: through inflate, which inflates the layout and passes its root to bind, or through bind
 * directly when a root view already exists. bind searches for every required id in a fixed order
 * and builds the object only when all of them are found. The first absent id ends the search with
 * a NullPointerException that names that id's resource. The private constructor only stores the
 * views, so an instance never holds a null field.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;
import com.google.android.material.imageview.ShapeableImageView;

import net.orandja.shadowlayout.ShadowLayout;

/**
 * Implements ViewBinding, so getRoot returns the LinearLayout at the top of the layout; the public
 * fields are the child views, each typed as the class that bind looked it up as.
 */
public final class FragmentOrderDetailsBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts its argument to LinearLayout, so a root of any other
   * type fails with ClassCastException, and only after all child lookups have succeeded.
   */
  private final LinearLayout rootView;

  /**
   * Each public field from here down is set once in the constructor and is non-null, because bind
   * returns only after every lookup has passed its null check. Names follow the ids in camel case,
   * so btn_pay becomes btnPay, while ids already written as ivExchangeImage or titleBar keep their
   * spelling.
   */
  public final Button btnPay;

  public final ShapeableImageView ivExchangeImage;

  public final ImageView ivExchangeTooltip;

  public final ImageView ivWaitPay;

  public final LinearLayout llAddBuyPrice;

  public final LinearLayout llBuyGive;

  /**
   * Declared as ShadowLayout rather than LinearLayout, as are llExchangeCard, llOrderInfo and
   * llOrderStatus. A field's type comes from the view type that bind expects, not from the prefix
   * of its name.
   */
  public final ShadowLayout llComboInfo;

  public final LinearLayout llCouponMoney;

  public final ShadowLayout llExchangeCard;

  public final LinearLayout llFreeMoney;

  public final LinearLayout llFullReduction;

  public final LinearLayout llIccid;

  public final LinearLayout llLimitedTimeDiscount;

  public final LinearLayout llLoading;

  public final LinearLayout llMemberDiscount;

  public final ShadowLayout llOrderInfo;

  public final ShadowLayout llOrderStatus;

  public final LinearLayout llOriginCombo;

  public final LinearLayout llOriginDeduction;

  public final LinearLayout llPayChannel;

  public final LinearLayout llPayTime;

  public final LinearLayout llRenewalDiscount;

  public final LinearLayout llSpeedPrice;

  public final LinearLayout llTradeOrder;

  public final LinearLayout llVipTime;

  public final TitleBar titleBar;

  public final TextView tvAddBuyPrice;

  public final TextView tvBuyGive;

  public final TextView tvChannelTag;

  public final TextView tvComboName;

  /**
   * Typed as ImageView even though the name begins with tv, as are tvCopyImei and tvCopyOrderCode,
   * so TextView methods cannot be called on these fields without a cast.
   */
  public final ImageView tvCopyIccid;

  public final ImageView tvCopyImei;

  public final ImageView tvCopyOrderCode;

  public final TextView tvCouponMoney;

  public final TextView tvCreateTime;

  public final TextView tvExchangeContent;

  public final TextView tvFinalAmount;

  public final TextView tvFreeMoney;

  public final TextView tvFullReduction;

  public final TextView tvIccid;

  public final TextView tvImei;

  public final TextView tvLimitedTimeDiscount;

  public final TextView tvLoadingMessage;

  public final TextView tvMemberDiscount;

  public final TextView tvOrderAmount;

  public final TextView tvOrderCode;

  public final TextView tvOrderCountDown;

  public final TextView tvOrderStatus;

  public final TextView tvOriginCombo;

  public final TextView tvOriginDeduction;

  public final TextView tvPayChannel;

  public final TextView tvPayLabel;

  public final TextView tvPayTime;

  public final TextView tvRenewalDiscount;

  public final TextView tvSetmealContent;

  public final TextView tvSpeedPrice;

  public final TextView tvTotalAmount;

  public final TextView tvTotalAmountLabel;

  public final TextView tvTradeOrder;

  public final TextView tvVipTime;

  /**
   * Private, so instances come only from bind, which passes views it has already null-checked. The
   * argument order must match the assignments below one for one, because many parameters share a
   * type and a swap would compile but wire the wrong view to a field.
   */
  private FragmentOrderDetailsBinding(LinearLayout rootView, Button btnPay,
      ShapeableImageView ivExchangeImage, ImageView ivExchangeTooltip, ImageView ivWaitPay,
      LinearLayout llAddBuyPrice, LinearLayout llBuyGive, ShadowLayout llComboInfo,
      LinearLayout llCouponMoney, ShadowLayout llExchangeCard, LinearLayout llFreeMoney,
      LinearLayout llFullReduction, LinearLayout llIccid, LinearLayout llLimitedTimeDiscount,
      LinearLayout llLoading, LinearLayout llMemberDiscount, ShadowLayout llOrderInfo,
      ShadowLayout llOrderStatus, LinearLayout llOriginCombo, LinearLayout llOriginDeduction,
      LinearLayout llPayChannel, LinearLayout llPayTime, LinearLayout llRenewalDiscount,
      LinearLayout llSpeedPrice, LinearLayout llTradeOrder, LinearLayout llVipTime,
      TitleBar titleBar, TextView tvAddBuyPrice, TextView tvBuyGive, TextView tvChannelTag,
      TextView tvComboName, ImageView tvCopyIccid, ImageView tvCopyImei, ImageView tvCopyOrderCode,
      TextView tvCouponMoney, TextView tvCreateTime, TextView tvExchangeContent,
      TextView tvFinalAmount, TextView tvFreeMoney, TextView tvFullReduction, TextView tvIccid,
      TextView tvImei, TextView tvLimitedTimeDiscount, TextView tvLoadingMessage,
      TextView tvMemberDiscount, TextView tvOrderAmount, TextView tvOrderCode,
      TextView tvOrderCountDown, TextView tvOrderStatus, TextView tvOriginCombo,
      TextView tvOriginDeduction, TextView tvPayChannel, TextView tvPayLabel, TextView tvPayTime,
      TextView tvRenewalDiscount, TextView tvSetmealContent, TextView tvSpeedPrice,
      TextView tvTotalAmount, TextView tvTotalAmountLabel, TextView tvTradeOrder,
      TextView tvVipTime) {
    // Plain assignments with no checks; the non-null guarantee for every field rests entirely on
    // the checks in bind.
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.ivExchangeImage = ivExchangeImage;
    this.ivExchangeTooltip = ivExchangeTooltip;
    this.ivWaitPay = ivWaitPay;
    this.llAddBuyPrice = llAddBuyPrice;
    this.llBuyGive = llBuyGive;
    this.llComboInfo = llComboInfo;
    this.llCouponMoney = llCouponMoney;
    this.llExchangeCard = llExchangeCard;
    this.llFreeMoney = llFreeMoney;
    this.llFullReduction = llFullReduction;
    this.llIccid = llIccid;
    this.llLimitedTimeDiscount = llLimitedTimeDiscount;
    this.llLoading = llLoading;
    this.llMemberDiscount = llMemberDiscount;
    this.llOrderInfo = llOrderInfo;
    this.llOrderStatus = llOrderStatus;
    this.llOriginCombo = llOriginCombo;
    this.llOriginDeduction = llOriginDeduction;
    this.llPayChannel = llPayChannel;
    this.llPayTime = llPayTime;
    this.llRenewalDiscount = llRenewalDiscount;
    this.llSpeedPrice = llSpeedPrice;
    this.llTradeOrder = llTradeOrder;
    this.llVipTime = llVipTime;
    this.titleBar = titleBar;
    this.tvAddBuyPrice = tvAddBuyPrice;
    this.tvBuyGive = tvBuyGive;
    this.tvChannelTag = tvChannelTag;
    this.tvComboName = tvComboName;
    this.tvCopyIccid = tvCopyIccid;
    this.tvCopyImei = tvCopyImei;
    this.tvCopyOrderCode = tvCopyOrderCode;
    this.tvCouponMoney = tvCouponMoney;
    this.tvCreateTime = tvCreateTime;
    this.tvExchangeContent = tvExchangeContent;
    this.tvFinalAmount = tvFinalAmount;
    this.tvFreeMoney = tvFreeMoney;
    this.tvFullReduction = tvFullReduction;
    this.tvIccid = tvIccid;
    this.tvImei = tvImei;
    this.tvLimitedTimeDiscount = tvLimitedTimeDiscount;
    this.tvLoadingMessage = tvLoadingMessage;
    this.tvMemberDiscount = tvMemberDiscount;
    this.tvOrderAmount = tvOrderAmount;
    this.tvOrderCode = tvOrderCode;
    this.tvOrderCountDown = tvOrderCountDown;
    this.tvOrderStatus = tvOrderStatus;
    this.tvOriginCombo = tvOriginCombo;
    this.tvOriginDeduction = tvOriginDeduction;
    this.tvPayChannel = tvPayChannel;
    this.tvPayLabel = tvPayLabel;
    this.tvPayTime = tvPayTime;
    this.tvRenewalDiscount = tvRenewalDiscount;
    this.tvSetmealContent = tvSetmealContent;
    this.tvSpeedPrice = tvSpeedPrice;
    this.tvTotalAmount = tvTotalAmount;
    this.tvTotalAmountLabel = tvTotalAmountLabel;
    this.tvTradeOrder = tvTradeOrder;
    this.tvVipTime = tvVipTime;
  }

  @Override
  public LinearLayout getRoot() {
    // Returns the stored field itself, the same view that bind received, so changes to it act on
    // the live layout.
    return rootView;
  }

  /**
   * Convenience form with no parent. Because LayoutInflater gets no parent, the layout_ attributes
   * on the XML root are not turned into LayoutParams, and the caller must add the returned root to
   * a container itself.
   */
  public static FragmentOrderDetailsBinding inflate(LayoutInflater inflater) {
    // Passing false keeps the second overload from calling addView on the null parent.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent,
   * parent.addView throws NullPointerException after the layout has already been inflated.
   */
  public static FragmentOrderDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always passes false for attachment, even when attachToParent is true, so LayoutInflater
    // returns the layout's own root rather than parent. A non-null parent still supplies
    // LayoutParams built from the root's layout_ attributes.
    View root = inflater.inflate(R.layout.fragment_order_details, parent, false);
    if (attachToParent) {
      // Attaching here, after inflating, keeps root pointing at the layout itself, which bind
      // needs in order to search its children and cast it to LinearLayout.
      parent.addView(root);
    }
    // The id checks run after any addView, so when a view is missing the exception is thrown while
    // the root is already inside parent.
    return bind(root);
  }

  /**
   * Accepts any existing view that holds this layout, for example one inflated elsewhere. rootView
   * must be a LinearLayout with descendants carrying every id looked up below; a null rootView
   * makes each lookup fail, and the error path then throws on rootView.getResources().
   */
  public static FragmentOrderDetailsBinding bind(View rootView) {
    // On the first view that is not found, leaves the block with its id in `id`.
    int id;
    // The labeled block acts as one shared exit: every break jumps past the return to the error
    // code after the block, so no lookup needs its own throw.
    missingId: {
      // Setting id before each lookup is what lets the error code report which view was absent.
      // The lookups run in this fixed order, so if both ivExchangeImage and tv_vip_time were
      // missing, only the earlier ivExchangeImage would be reported.
      id = R.id.btn_pay;
      // findChildViewById searches the children of rootView and their descendants, so an id placed
      // on rootView itself does not match. It is generic, and its result is cast to the declared
      // type on assignment, so a view that has this id but an unrelated type throws
      // ClassCastException here instead of reaching the null check.
      Button btnPay = ViewBindings.findChildViewById(rootView, id);
      // A null result means no view below rootView has this id. Breaking here skips all later
      // lookups, so their ids go unchecked in that call.
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.ivExchangeImage;
      ShapeableImageView ivExchangeImage = ViewBindings.findChildViewById(rootView, id);
      if (ivExchangeImage == null) {
        break missingId;
      }

      id = R.id.iv_exchange_tooltip;
      ImageView ivExchangeTooltip = ViewBindings.findChildViewById(rootView, id);
      if (ivExchangeTooltip == null) {
        break missingId;
      }

      id = R.id.ivWaitPay;
      ImageView ivWaitPay = ViewBindings.findChildViewById(rootView, id);
      if (ivWaitPay == null) {
        break missingId;
      }

      id = R.id.ll_add_buy_price;
      LinearLayout llAddBuyPrice = ViewBindings.findChildViewById(rootView, id);
      if (llAddBuyPrice == null) {
        break missingId;
      }

      id = R.id.ll_buy_give;
      LinearLayout llBuyGive = ViewBindings.findChildViewById(rootView, id);
      if (llBuyGive == null) {
        break missingId;
      }

      // Here the expected type is ShadowLayout, so the element with id ll_combo_info must be that
      // class or a subclass of it.
      id = R.id.ll_combo_info;
      ShadowLayout llComboInfo = ViewBindings.findChildViewById(rootView, id);
      if (llComboInfo == null) {
        break missingId;
      }

      id = R.id.ll_coupon_money;
      LinearLayout llCouponMoney = ViewBindings.findChildViewById(rootView, id);
      if (llCouponMoney == null) {
        break missingId;
      }

      id = R.id.ll_exchange_card;
      ShadowLayout llExchangeCard = ViewBindings.findChildViewById(rootView, id);
      if (llExchangeCard == null) {
        break missingId;
      }

      id = R.id.ll_free_money;
      LinearLayout llFreeMoney = ViewBindings.findChildViewById(rootView, id);
      if (llFreeMoney == null) {
        break missingId;
      }

      id = R.id.ll_full_reduction;
      LinearLayout llFullReduction = ViewBindings.findChildViewById(rootView, id);
      if (llFullReduction == null) {
        break missingId;
      }

      id = R.id.ll_iccid;
      LinearLayout llIccid = ViewBindings.findChildViewById(rootView, id);
      if (llIccid == null) {
        break missingId;
      }

      id = R.id.ll_limited_time_discount;
      LinearLayout llLimitedTimeDiscount = ViewBindings.findChildViewById(rootView, id);
      if (llLimitedTimeDiscount == null) {
        break missingId;
      }

      id = R.id.ll_loading;
      LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
      if (llLoading == null) {
        break missingId;
      }

      id = R.id.ll_member_discount;
      LinearLayout llMemberDiscount = ViewBindings.findChildViewById(rootView, id);
      if (llMemberDiscount == null) {
        break missingId;
      }

      id = R.id.ll_order_info;
      ShadowLayout llOrderInfo = ViewBindings.findChildViewById(rootView, id);
      if (llOrderInfo == null) {
        break missingId;
      }

      id = R.id.ll_order_status;
      ShadowLayout llOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (llOrderStatus == null) {
        break missingId;
      }

      id = R.id.ll_origin_combo;
      LinearLayout llOriginCombo = ViewBindings.findChildViewById(rootView, id);
      if (llOriginCombo == null) {
        break missingId;
      }

      id = R.id.ll_origin_deduction;
      LinearLayout llOriginDeduction = ViewBindings.findChildViewById(rootView, id);
      if (llOriginDeduction == null) {
        break missingId;
      }

      id = R.id.ll_pay_channel;
      LinearLayout llPayChannel = ViewBindings.findChildViewById(rootView, id);
      if (llPayChannel == null) {
        break missingId;
      }

      id = R.id.ll_pay_time;
      LinearLayout llPayTime = ViewBindings.findChildViewById(rootView, id);
      if (llPayTime == null) {
        break missingId;
      }

      id = R.id.ll_renewal_discount;
      LinearLayout llRenewalDiscount = ViewBindings.findChildViewById(rootView, id);
      if (llRenewalDiscount == null) {
        break missingId;
      }

      id = R.id.ll_speed_price;
      LinearLayout llSpeedPrice = ViewBindings.findChildViewById(rootView, id);
      if (llSpeedPrice == null) {
        break missingId;
      }

      id = R.id.ll_trade_order;
      LinearLayout llTradeOrder = ViewBindings.findChildViewById(rootView, id);
      if (llTradeOrder == null) {
        break missingId;
      }

      id = R.id.ll_vip_time;
      LinearLayout llVipTime = ViewBindings.findChildViewById(rootView, id);
      if (llVipTime == null) {
        break missingId;
      }

      // This id is spelled in camel case, unlike most ids here; the layout must keep the id
      // titleBar for this lookup to find the view.
      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_add_buy_price;
      TextView tvAddBuyPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvAddBuyPrice == null) {
        break missingId;
      }

      id = R.id.tv_buy_give;
      TextView tvBuyGive = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyGive == null) {
        break missingId;
      }

      id = R.id.tv_channel_tag;
      TextView tvChannelTag = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelTag == null) {
        break missingId;
      }

      id = R.id.tv_combo_name;
      TextView tvComboName = ViewBindings.findChildViewById(rootView, id);
      if (tvComboName == null) {
        break missingId;
      }

      id = R.id.tv_copy_iccid;
      ImageView tvCopyIccid = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyIccid == null) {
        break missingId;
      }

      id = R.id.tv_copy_imei;
      ImageView tvCopyImei = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyImei == null) {
        break missingId;
      }

      id = R.id.tv_copy_order_code;
      ImageView tvCopyOrderCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyOrderCode == null) {
        break missingId;
      }

      id = R.id.tv_coupon_money;
      TextView tvCouponMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponMoney == null) {
        break missingId;
      }

      id = R.id.tv_create_time;
      TextView tvCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateTime == null) {
        break missingId;
      }

      id = R.id.tv_exchange_content;
      TextView tvExchangeContent = ViewBindings.findChildViewById(rootView, id);
      if (tvExchangeContent == null) {
        break missingId;
      }

      id = R.id.tv_final_amount;
      TextView tvFinalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvFinalAmount == null) {
        break missingId;
      }

      id = R.id.tv_free_money;
      TextView tvFreeMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeMoney == null) {
        break missingId;
      }

      id = R.id.tv_full_reduction;
      TextView tvFullReduction = ViewBindings.findChildViewById(rootView, id);
      if (tvFullReduction == null) {
        break missingId;
      }

      id = R.id.tv_iccid;
      TextView tvIccid = ViewBindings.findChildViewById(rootView, id);
      if (tvIccid == null) {
        break missingId;
      }

      id = R.id.tv_imei;
      TextView tvImei = ViewBindings.findChildViewById(rootView, id);
      if (tvImei == null) {
        break missingId;
      }

      id = R.id.tv_limited_time_discount;
      TextView tvLimitedTimeDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitedTimeDiscount == null) {
        break missingId;
      }

      id = R.id.tv_loading_message;
      TextView tvLoadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingMessage == null) {
        break missingId;
      }

      id = R.id.tv_member_discount;
      TextView tvMemberDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberDiscount == null) {
        break missingId;
      }

      id = R.id.tv_order_amount;
      TextView tvOrderAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderAmount == null) {
        break missingId;
      }

      id = R.id.tv_order_code;
      TextView tvOrderCode = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderCode == null) {
        break missingId;
      }

      id = R.id.tv_order_count_down;
      TextView tvOrderCountDown = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderCountDown == null) {
        break missingId;
      }

      id = R.id.tv_order_status;
      TextView tvOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderStatus == null) {
        break missingId;
      }

      id = R.id.tv_origin_combo;
      TextView tvOriginCombo = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginCombo == null) {
        break missingId;
      }

      id = R.id.tv_origin_deduction;
      TextView tvOriginDeduction = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginDeduction == null) {
        break missingId;
      }

      id = R.id.tv_pay_channel;
      TextView tvPayChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvPayChannel == null) {
        break missingId;
      }

      id = R.id.tv_pay_label;
      TextView tvPayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPayLabel == null) {
        break missingId;
      }

      id = R.id.tv_pay_time;
      TextView tvPayTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPayTime == null) {
        break missingId;
      }

      id = R.id.tv_renewal_discount;
      TextView tvRenewalDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewalDiscount == null) {
        break missingId;
      }

      id = R.id.tv_setmeal_content;
      TextView tvSetmealContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSetmealContent == null) {
        break missingId;
      }

      id = R.id.tv_speed_price;
      TextView tvSpeedPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedPrice == null) {
        break missingId;
      }

      id = R.id.tv_total_amount;
      TextView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmount == null) {
        break missingId;
      }

      id = R.id.tv_total_amount_label;
      TextView tvTotalAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmountLabel == null) {
        break missingId;
      }

      id = R.id.tv_trade_order;
      TextView tvTradeOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvTradeOrder == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means no break ran, so every local passed to the
      // constructor is non-null.
      id = R.id.tv_vip_time;
      TextView tvVipTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVipTime == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all child lookups pass. The new object holds
      // the same view objects that were found, so anything done through its fields changes the
      // live layout.
      return new FragmentOrderDetailsBinding((LinearLayout) rootView, btnPay, ivExchangeImage,
          ivExchangeTooltip, ivWaitPay, llAddBuyPrice, llBuyGive, llComboInfo, llCouponMoney,
          llExchangeCard, llFreeMoney, llFullReduction, llIccid, llLimitedTimeDiscount, llLoading,
          llMemberDiscount, llOrderInfo, llOrderStatus, llOriginCombo, llOriginDeduction,
          llPayChannel, llPayTime, llRenewalDiscount, llSpeedPrice, llTradeOrder, llVipTime,
          titleBar, tvAddBuyPrice, tvBuyGive, tvChannelTag, tvComboName, tvCopyIccid, tvCopyImei,
          tvCopyOrderCode, tvCouponMoney, tvCreateTime, tvExchangeContent, tvFinalAmount,
          tvFreeMoney, tvFullReduction, tvIccid, tvImei, tvLimitedTimeDiscount, tvLoadingMessage,
          tvMemberDiscount, tvOrderAmount, tvOrderCode, tvOrderCountDown, tvOrderStatus,
          tvOriginCombo, tvOriginDeduction, tvPayChannel, tvPayLabel, tvPayTime, tvRenewalDiscount,
          tvSetmealContent, tvSpeedPrice, tvTotalAmount, tvTotalAmountLabel, tvTradeOrder,
          tvVipTime);
    }
    // Runs only after a break, with id still holding the value set just before the failing lookup.
    // getResourceName turns it into a name of the form package:id/entry, so a missing ll_iccid is
    // reported with entry name ll_iccid. It throws Resources.NotFoundException if id is not a
    // known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Every missing view is reported as a NullPointerException, so code that wants to catch a
    // layout mismatch must catch that type. The message carries only the first missing name, even
    // when several views are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
