/*
 * Binds the fragment_payment layout, a LinearLayout root holding a scrolling content area, a
 * bottom pay bar, an agreement row and many payment-specific custom views, to one public final
 * field per view. Callers get an instance only through the inflate overloads or bind. bind checks
 * the children one by one in a fixed order and builds the binding only when every one is present.
 * The first absent child ends the checks, and its resource name goes into a NullPointerException.
 * One field, llPaymentRoot, is not looked up at all: it is the root view itself, so it always
 * refers to the same object that getRoot returns.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.ui.payment.view.AisleView;
import com.obnotec.zliot.ui.payment.view.AutoRenewalView;
import com.obnotec.zliot.ui.payment.view.BuyRulesView;
import com.obnotec.zliot.ui.payment.view.EffectivePickerView;
import com.obnotec.zliot.ui.payment.view.ExchangeCardView;
import com.obnotec.zliot.ui.payment.view.LimitedTimeGiftView;
import com.obnotec.zliot.ui.payment.view.OrderInfoView;
import com.obnotec.zliot.ui.payment.view.PayMethodsView;
import com.obnotec.zliot.ui.payment.view.PaymentCouponView;
import com.obnotec.zliot.ui.payment.view.PaymentSpeedZoneView;
import com.obnotec.zliot.ui.payment.view.RelatedSetmealSelectView;
import com.obnotec.zliot.ui.payment.view.SetmealGroupView;
import com.obnotec.zliot.ui.payment.view.SpeedVipView;
import com.obnotec.zliot.ui.payment.view.VipCardView;
import com.obnotec.zliot.weiget.IconTextView;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentPaymentBinding implements ViewBinding {
  /**
   * Exposed through getRoot. It is the same object as llPaymentRoot, so either reference can be
   * used, but both point at one view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AisleView aisleView;

  @NonNull
  public final AutoRenewalView autoRenewalView;

  @NonNull
  public final TextView btnFreeExchange;

  @NonNull
  public final TextView btnPayMain;

  @NonNull
  public final TextView btnPayQuick;

  @NonNull
  public final BuyRulesView buyRulesView;

  @NonNull
  public final EffectivePickerView effectivePickerView;

  @NonNull
  public final ExchangeCardView exchangeCardView;

  /**
   * Typed as a FrameLayout, not an ImageView, so image methods are not available on it without a
   * cast to a child.
   */
  @NonNull
  public final FrameLayout ivAgreementCheck;

  @NonNull
  public final LimitedTimeGiftView limitedTimeGiftView;

  @NonNull
  public final LinearLayout llContentWrap;

  @NonNull
  public final LinearLayout llPayBottom;

  @NonNull
  public final LinearLayout llPayButtons;

  /**
   * Not searched for in bind, because findChildViewById looks only below the root and could not
   * return the root itself. bind assigns the cast root here instead.
   */
  @NonNull
  public final LinearLayout llPaymentRoot;

  @NonNull
  public final LinearLayout llRenewalAgreement;

  @NonNull
  public final OrderInfoView orderInfoView;

  @NonNull
  public final PayMethodsView payMethodsView;

  @NonNull
  public final PaymentCouponView paymentCouponView;

  @NonNull
  public final PaymentSpeedZoneView paymentSpeedZoneView;

  @NonNull
  public final RelatedSetmealSelectView relatedSetmealSelectView;

  @NonNull
  public final SetmealGroupView setmealGroupView;

  @NonNull
  public final SpeedVipView speedVipView;

  @NonNull
  public final ScrollView svContent;

  @NonNull
  public final TitleBar titleBarPayment;

  @NonNull
  public final IconTextView tvAgreementIcon;

  @NonNull
  public final TextView tvAgreementTips;

  /**
   * Declared as a plain View, so only View methods are available. Anything more specific needs a
   * cast that bind does not check.
   */
  @NonNull
  public final View vAgreementCheckBorder;

  @NonNull
  public final VipCardView vipCard;

  /**
   * Private, so every argument reaching it has already passed a null check in bind, except
   * llPaymentRoot, which is the root.
   */
  private FragmentPaymentBinding(@NonNull LinearLayout rootView, @NonNull AisleView aisleView,
      @NonNull AutoRenewalView autoRenewalView, @NonNull TextView btnFreeExchange,
      @NonNull TextView btnPayMain, @NonNull TextView btnPayQuick,
      @NonNull BuyRulesView buyRulesView, @NonNull EffectivePickerView effectivePickerView,
      @NonNull ExchangeCardView exchangeCardView, @NonNull FrameLayout ivAgreementCheck,
      @NonNull LimitedTimeGiftView limitedTimeGiftView, @NonNull LinearLayout llContentWrap,
      @NonNull LinearLayout llPayBottom, @NonNull LinearLayout llPayButtons,
      @NonNull LinearLayout llPaymentRoot, @NonNull LinearLayout llRenewalAgreement,
      @NonNull OrderInfoView orderInfoView, @NonNull PayMethodsView payMethodsView,
      @NonNull PaymentCouponView paymentCouponView,
      @NonNull PaymentSpeedZoneView paymentSpeedZoneView,
      @NonNull RelatedSetmealSelectView relatedSetmealSelectView,
      @NonNull SetmealGroupView setmealGroupView, @NonNull SpeedVipView speedVipView,
      @NonNull ScrollView svContent, @NonNull TitleBar titleBarPayment,
      @NonNull IconTextView tvAgreementIcon, @NonNull TextView tvAgreementTips,
      @NonNull View vAgreementCheckBorder, @NonNull VipCardView vipCard) {
    this.rootView = rootView;
    this.aisleView = aisleView;
    this.autoRenewalView = autoRenewalView;
    this.btnFreeExchange = btnFreeExchange;
    this.btnPayMain = btnPayMain;
    this.btnPayQuick = btnPayQuick;
    this.buyRulesView = buyRulesView;
    this.effectivePickerView = effectivePickerView;
    this.exchangeCardView = exchangeCardView;
    this.ivAgreementCheck = ivAgreementCheck;
    this.limitedTimeGiftView = limitedTimeGiftView;
    this.llContentWrap = llContentWrap;
    this.llPayBottom = llPayBottom;
    this.llPayButtons = llPayButtons;
    this.llPaymentRoot = llPaymentRoot;
    this.llRenewalAgreement = llRenewalAgreement;
    this.orderInfoView = orderInfoView;
    this.payMethodsView = payMethodsView;
    this.paymentCouponView = paymentCouponView;
    this.paymentSpeedZoneView = paymentSpeedZoneView;
    this.relatedSetmealSelectView = relatedSetmealSelectView;
    this.setmealGroupView = setmealGroupView;
    this.speedVipView = speedVipView;
    this.svContent = svContent;
    this.titleBarPayment = titleBarPayment;
    this.tvAgreementIcon = tvAgreementIcon;
    this.tvAgreementTips = tvAgreementTips;
    this.vAgreementCheckBorder = vAgreementCheckBorder;
    this.vipCard = vipCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for resolving layout params, and attachment is always deferred.
    // This way the root is added at most once, and bind works on it whether or not it is attached.
    View root = inflater.inflate(R.layout.fragment_payment, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, before the
      // lookups run.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // id is rewritten before each search, so leaving this block by break keeps the id of the first
    // view that was not found. Views later in the order are never checked in that case.
    missingId: {
      id = R.id.aisleView;
      AisleView aisleView = ViewBindings.findChildViewById(rootView, id);
      if (aisleView == null) {
        break missingId;
      }

      id = R.id.autoRenewalView;
      AutoRenewalView autoRenewalView = ViewBindings.findChildViewById(rootView, id);
      if (autoRenewalView == null) {
        break missingId;
      }

      id = R.id.btnFreeExchange;
      TextView btnFreeExchange = ViewBindings.findChildViewById(rootView, id);
      if (btnFreeExchange == null) {
        break missingId;
      }

      id = R.id.btnPayMain;
      TextView btnPayMain = ViewBindings.findChildViewById(rootView, id);
      if (btnPayMain == null) {
        break missingId;
      }

      id = R.id.btnPayQuick;
      TextView btnPayQuick = ViewBindings.findChildViewById(rootView, id);
      if (btnPayQuick == null) {
        break missingId;
      }

      id = R.id.buyRulesView;
      BuyRulesView buyRulesView = ViewBindings.findChildViewById(rootView, id);
      if (buyRulesView == null) {
        break missingId;
      }

      id = R.id.effectivePickerView;
      EffectivePickerView effectivePickerView = ViewBindings.findChildViewById(rootView, id);
      if (effectivePickerView == null) {
        break missingId;
      }

      id = R.id.exchangeCardView;
      ExchangeCardView exchangeCardView = ViewBindings.findChildViewById(rootView, id);
      if (exchangeCardView == null) {
        break missingId;
      }

      id = R.id.ivAgreementCheck;
      FrameLayout ivAgreementCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivAgreementCheck == null) {
        break missingId;
      }

      id = R.id.limitedTimeGiftView;
      LimitedTimeGiftView limitedTimeGiftView = ViewBindings.findChildViewById(rootView, id);
      if (limitedTimeGiftView == null) {
        break missingId;
      }

      id = R.id.llContentWrap;
      LinearLayout llContentWrap = ViewBindings.findChildViewById(rootView, id);
      if (llContentWrap == null) {
        break missingId;
      }

      id = R.id.llPayBottom;
      LinearLayout llPayBottom = ViewBindings.findChildViewById(rootView, id);
      if (llPayBottom == null) {
        break missingId;
      }

      id = R.id.llPayButtons;
      LinearLayout llPayButtons = ViewBindings.findChildViewById(rootView, id);
      if (llPayButtons == null) {
        break missingId;
      }

      // The root is cast here without a check. If the layout's root is not a LinearLayout, this
      // throws ClassCastException before llRenewalAgreement and the later views are searched. The
      // cast does not touch id, so the missing-view message never refers to this view.
      LinearLayout llPaymentRoot = (LinearLayout) rootView;

      // Lookups resume after the root assignment in the same order as the constructor's
      // parameters. Reordering here changes only which missing view is reported first.
      id = R.id.llRenewalAgreement;
      LinearLayout llRenewalAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llRenewalAgreement == null) {
        break missingId;
      }

      id = R.id.orderInfoView;
      OrderInfoView orderInfoView = ViewBindings.findChildViewById(rootView, id);
      if (orderInfoView == null) {
        break missingId;
      }

      id = R.id.payMethodsView;
      PayMethodsView payMethodsView = ViewBindings.findChildViewById(rootView, id);
      if (payMethodsView == null) {
        break missingId;
      }

      id = R.id.paymentCouponView;
      PaymentCouponView paymentCouponView = ViewBindings.findChildViewById(rootView, id);
      if (paymentCouponView == null) {
        break missingId;
      }

      id = R.id.paymentSpeedZoneView;
      PaymentSpeedZoneView paymentSpeedZoneView = ViewBindings.findChildViewById(rootView, id);
      if (paymentSpeedZoneView == null) {
        break missingId;
      }

      id = R.id.relatedSetmealSelectView;
      RelatedSetmealSelectView relatedSetmealSelectView = ViewBindings.findChildViewById(rootView, id);
      if (relatedSetmealSelectView == null) {
        break missingId;
      }

      id = R.id.setmealGroupView;
      SetmealGroupView setmealGroupView = ViewBindings.findChildViewById(rootView, id);
      if (setmealGroupView == null) {
        break missingId;
      }

      id = R.id.speedVipView;
      SpeedVipView speedVipView = ViewBindings.findChildViewById(rootView, id);
      if (speedVipView == null) {
        break missingId;
      }

      id = R.id.svContent;
      ScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      // This layout's title bar id is titleBarPayment, which differs from the title bar ids in the
      // other layouts, so each binding must use its own id.
      id = R.id.titleBarPayment;
      TitleBar titleBarPayment = ViewBindings.findChildViewById(rootView, id);
      if (titleBarPayment == null) {
        break missingId;
      }

      id = R.id.tvAgreementIcon;
      IconTextView tvAgreementIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementIcon == null) {
        break missingId;
      }

      id = R.id.tvAgreementTips;
      TextView tvAgreementTips = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementTips == null) {
        break missingId;
      }

      id = R.id.vAgreementCheckBorder;
      View vAgreementCheckBorder = ViewBindings.findChildViewById(rootView, id);
      if (vAgreementCheckBorder == null) {
        break missingId;
      }

      id = R.id.vipCard;
      // The field and id are vipCard while the type is VipCardView. The id must match the layout's
      // element, not the class name.
      VipCardView vipCard = ViewBindings.findChildViewById(rootView, id);
      if (vipCard == null) {
        break missingId;
      }

      // The root is cast to LinearLayout a second time for the rootView argument. Both rootView
      // and llPaymentRoot therefore receive the same instance.
      return new FragmentPaymentBinding((LinearLayout) rootView, aisleView, autoRenewalView,
          btnFreeExchange, btnPayMain, btnPayQuick, buyRulesView, effectivePickerView,
          exchangeCardView, ivAgreementCheck, limitedTimeGiftView, llContentWrap, llPayBottom,
          llPayButtons, llPaymentRoot, llRenewalAgreement, orderInfoView, payMethodsView,
          paymentCouponView, paymentSpeedZoneView, relatedSetmealSelectView, setmealGroupView,
          speedVipView, svContent, titleBarPayment, tvAgreementIcon, tvAgreementTips,
          vAgreementCheckBorder, vipCard);
    }
    // For example, with every view present except speedVipView, id holds R.id.speedVipView.
    // getResourceName then yields a name of the form package:id/speedVipView for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
