/*
 * Holds typed references to the views of the fragment_device layout so callers can reach them
 * without their own ID lookups. Either inflate overload builds the view tree from
 * R.layout.fragment_device and hands its root to bind; bind can also be called directly on a tree
 * that is already inflated. bind looks up each required view by ID, wraps six included sub-layouts
 * in their own binding objects, and passes everything to the private constructor, which stores the
 * references in final fields. Nothing changes after construction, and getRoot exposes the
 * RelativeLayout root. If any lookup fails, bind throws a NullPointerException naming the first
 * missing ID, so a half-filled binding is never returned.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.weiget.BannerAdvertisingView;
import com.obnotec.zliot.widget.DeviceNoticeView;
import com.obnotec.zliot.widget.MyGiftTipsView;
import com.obnotec.zliot.widget.MySpeedZoneFloatingIconView;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;
import com.obnotec.zliot.widget.layout.BorderRelativeLayout;
import com.obnotec.zliot.widget.layout.MyHtmlShadowFrameLayout;

/**
 * Implementing ViewBinding obliges the class to provide getRoot, which lets code that only knows
 * the interface still reach the inflated root. Instances can only be created through bind, because
 * the constructor is private.
 */
public final class FragmentDeviceBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. Its RelativeLayout type comes from the cast at the
   * end of bind, so the layout's root element must be a RelativeLayout or bind fails with a
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bannerView and bannerViewNoDevice share the BannerAdvertisingView type but are separate views
   * found under separate IDs, so setting up one leaves the other untouched.
   */
  @NonNull
  public final BannerAdvertisingView bannerView;

  @NonNull
  public final BannerAdvertisingView bannerViewNoDevice;

  /**
   * Declared as a plain View, so the lookup accepts whatever view class the layout uses under this
   * ID; the same holds for bgImageBottomFade, messageBadge and noDeviceTopGradient.
   */
  @NonNull
  public final View bgGradientOverlay;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final View bgImageBottomFade;

  /**
   * For custom view types such as BorderRelativeLayout, the class in the layout must match this
   * field's type. findChildViewById is generic, so a mismatch fails with a ClassCastException at
   * the assignment in bind rather than with the missing-view NullPointerException.
   */
  @NonNull
  public final BorderRelativeLayout btnAddDevice;

  @NonNull
  public final ImageView btnCloseWifiTooltip;

  @NonNull
  public final TextView btnExitVisitor;

  @NonNull
  public final FrameLayout btnMessage;

  @NonNull
  public final BorderLinearLayout btnRecover;

  @NonNull
  public final TextView btnRecoverText;

  @NonNull
  public final LinearLayout btnUserManual;

  @NonNull
  public final TextView btnWifiAi;

  @NonNull
  public final TextView bubbleTips;

  @NonNull
  public final RelativeLayout containerDevice;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final ImageView deviceArrow;

  @NonNull
  public final LinearLayout deviceHeader;

  /**
   * Holds the binding object of an included sub-layout, not a View. The included view itself is
   * reached through deviceInfo.getRoot(), and its children through that binding's own fields.
   */
  @NonNull
  public final LayoutDeviceInfoBinding deviceInfo;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final LinearLayout deviceNameArea;

  @NonNull
  public final BorderLinearLayout deviceSku;

  @NonNull
  public final TextView deviceSkuText;

  /**
   * Another included sub-layout held as its own binding. flowCardWrap, the field after it, is a
   * separate RelativeLayout looked up by its own ID.
   */
  @NonNull
  public final LayoutFlowCardBinding flowCard;

  @NonNull
  public final RelativeLayout flowCardWrap;

  @NonNull
  public final FrameLayout haltNoticeSlot;

  @NonNull
  public final TextView haltText;

  @NonNull
  public final BorderLinearLayout haltTips;

  /**
   * Included sub-layout held as a binding; its children are reached through the nested binding's
   * fields.
   */
  @NonNull
  public final ViewHuaweiPermissionTipsBinding huaweiPermissionTips;

  @NonNull
  public final ImageView ivSecondAuth;

  @NonNull
  public final LinearLayout menuCoupon;

  @NonNull
  public final ImageView menuCouponIcon;

  @NonNull
  public final TextView menuCouponText;

  @NonNull
  public final BorderLinearLayout menuDevice;

  @NonNull
  public final TextView menuDeviceBubble;

  @NonNull
  public final RelativeLayout menuDeviceContainer;

  @NonNull
  public final ImageView menuDeviceIcon;

  @NonNull
  public final TextView menuDeviceText;

  @NonNull
  public final RelativeLayout menuDeviceWrap;

  @NonNull
  public final LinearLayout menuDiagnosis;

  @NonNull
  public final ImageView menuDiagnosisIcon;

  @NonNull
  public final TextView menuDiagnosisText;

  @NonNull
  public final LinearLayout menuPackage;

  @NonNull
  public final ImageView menuPackageIcon;

  @NonNull
  public final TextView menuPackageText;

  @NonNull
  public final BorderLinearLayout menuRecharge;

  @NonNull
  public final TextView menuRechargeBubble;

  @NonNull
  public final RelativeLayout menuRechargeContainer;

  @NonNull
  public final ImageView menuRechargeIcon;

  @NonNull
  public final TextView menuRechargeText;

  @NonNull
  public final RelativeLayout menuRechargeWrap;

  @NonNull
  public final LinearLayout menuService;

  @NonNull
  public final ImageView menuServiceIcon;

  @NonNull
  public final TextView menuServiceText;

  @NonNull
  public final View messageBadge;

  @NonNull
  public final ImageView messageIcon;

  @NonNull
  public final MyGiftTipsView myGiftTipsView;

  @NonNull
  public final RelativeLayout noDeviceArea;

  @NonNull
  public final ImageView noDeviceBg;

  @NonNull
  public final LinearLayout noDeviceBtns;

  /**
   * Guideline objects are ConstraintLayout helper views, not visible content, yet bind still
   * requires both noDeviceBtnsGuide and noDeviceMiddleGuide to be present in the tree.
   */
  @NonNull
  public final Guideline noDeviceBtnsGuide;

  @NonNull
  public final Guideline noDeviceMiddleGuide;

  @NonNull
  public final ImageView noDeviceTips;

  @NonNull
  public final View noDeviceTopGradient;

  @NonNull
  public final FrameLayout noticeContainer;

  @NonNull
  public final DeviceNoticeView noticeView;

  /**
   * Included sub-layout bound through LayoutRealnameCardBinding; realnameCardWrap is a distinct
   * RelativeLayout found under its own ID.
   */
  @NonNull
  public final LayoutRealnameCardBinding realnameCard;

  @NonNull
  public final RelativeLayout realnameCardWrap;

  /**
   * The NestedScrollView is bound like any other child. Code that wants to scroll the content
   * should call methods on this reference, because the binding does not track scroll state.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout secondAuthFloating;

  @NonNull
  public final MySpeedZoneFloatingIconView speedZoneFloatingIcon;

  @NonNull
  public final LinearLayout statusBarArea;

  @NonNull
  public final TextView tvSecondAuth;

  /**
   * Included sub-layout held as a DialogUpdateTimeInfoBinding, reached from this fragment's tree
   * rather than from a dialog.
   */
  @NonNull
  public final DialogUpdateTimeInfoBinding updateTimeInfo;

  @NonNull
  public final LinearLayout visitorModeHeader;

  /**
   * Included sub-layout held as a PopupTooltipBinding. wifiTooltipBox and wifiTooltipBoxCard below
   * are separate views that bind looks up directly in this layout.
   */
  @NonNull
  public final PopupTooltipBinding wifiTooltip;

  @NonNull
  public final BorderLinearLayout wifiTooltipBox;

  @NonNull
  public final MyHtmlShadowFrameLayout wifiTooltipBoxCard;

  /**
   * Only bind calls this constructor. Many parameters share a type (several TextView, ImageView
   * and LinearLayout arguments in a row), so swapping two arguments in the call from bind would
   * still compile but would wire the wrong views to the fields. The parameter order and the
   * argument order in bind must change together.
   */
  private FragmentDeviceBinding(@NonNull RelativeLayout rootView,
      @NonNull BannerAdvertisingView bannerView, @NonNull BannerAdvertisingView bannerViewNoDevice,
      @NonNull View bgGradientOverlay, @NonNull ImageView bgImage,
      @NonNull View bgImageBottomFade, @NonNull BorderRelativeLayout btnAddDevice,
      @NonNull ImageView btnCloseWifiTooltip, @NonNull TextView btnExitVisitor,
      @NonNull FrameLayout btnMessage, @NonNull BorderLinearLayout btnRecover,
      @NonNull TextView btnRecoverText, @NonNull LinearLayout btnUserManual,
      @NonNull TextView btnWifiAi, @NonNull TextView bubbleTips,
      @NonNull RelativeLayout containerDevice, @NonNull LinearLayout contentContainer,
      @NonNull ImageView deviceArrow, @NonNull LinearLayout deviceHeader,
      @NonNull LayoutDeviceInfoBinding deviceInfo, @NonNull TextView deviceName,
      @NonNull LinearLayout deviceNameArea, @NonNull BorderLinearLayout deviceSku,
      @NonNull TextView deviceSkuText, @NonNull LayoutFlowCardBinding flowCard,
      @NonNull RelativeLayout flowCardWrap, @NonNull FrameLayout haltNoticeSlot,
      @NonNull TextView haltText, @NonNull BorderLinearLayout haltTips,
      @NonNull ViewHuaweiPermissionTipsBinding huaweiPermissionTips,
      @NonNull ImageView ivSecondAuth, @NonNull LinearLayout menuCoupon,
      @NonNull ImageView menuCouponIcon, @NonNull TextView menuCouponText,
      @NonNull BorderLinearLayout menuDevice, @NonNull TextView menuDeviceBubble,
      @NonNull RelativeLayout menuDeviceContainer, @NonNull ImageView menuDeviceIcon,
      @NonNull TextView menuDeviceText, @NonNull RelativeLayout menuDeviceWrap,
      @NonNull LinearLayout menuDiagnosis, @NonNull ImageView menuDiagnosisIcon,
      @NonNull TextView menuDiagnosisText, @NonNull LinearLayout menuPackage,
      @NonNull ImageView menuPackageIcon, @NonNull TextView menuPackageText,
      @NonNull BorderLinearLayout menuRecharge, @NonNull TextView menuRechargeBubble,
      @NonNull RelativeLayout menuRechargeContainer, @NonNull ImageView menuRechargeIcon,
      @NonNull TextView menuRechargeText, @NonNull RelativeLayout menuRechargeWrap,
      @NonNull LinearLayout menuService, @NonNull ImageView menuServiceIcon,
      @NonNull TextView menuServiceText, @NonNull View messageBadge,
      @NonNull ImageView messageIcon, @NonNull MyGiftTipsView myGiftTipsView,
      @NonNull RelativeLayout noDeviceArea, @NonNull ImageView noDeviceBg,
      @NonNull LinearLayout noDeviceBtns, @NonNull Guideline noDeviceBtnsGuide,
      @NonNull Guideline noDeviceMiddleGuide, @NonNull ImageView noDeviceTips,
      @NonNull View noDeviceTopGradient, @NonNull FrameLayout noticeContainer,
      @NonNull DeviceNoticeView noticeView, @NonNull LayoutRealnameCardBinding realnameCard,
      @NonNull RelativeLayout realnameCardWrap, @NonNull NestedScrollView scrollView,
      @NonNull LinearLayout secondAuthFloating,
      @NonNull MySpeedZoneFloatingIconView speedZoneFloatingIcon,
      @NonNull LinearLayout statusBarArea, @NonNull TextView tvSecondAuth,
      @NonNull DialogUpdateTimeInfoBinding updateTimeInfo, @NonNull LinearLayout visitorModeHeader,
      @NonNull PopupTooltipBinding wifiTooltip, @NonNull BorderLinearLayout wifiTooltipBox,
      @NonNull MyHtmlShadowFrameLayout wifiTooltipBoxCard) {
    // No null checks are made here; the @NonNull promise on the fields rests on bind having
    // rejected every null lookup before this constructor runs.
    this.rootView = rootView;
    this.bannerView = bannerView;
    this.bannerViewNoDevice = bannerViewNoDevice;
    this.bgGradientOverlay = bgGradientOverlay;
    this.bgImage = bgImage;
    this.bgImageBottomFade = bgImageBottomFade;
    this.btnAddDevice = btnAddDevice;
    this.btnCloseWifiTooltip = btnCloseWifiTooltip;
    this.btnExitVisitor = btnExitVisitor;
    this.btnMessage = btnMessage;
    this.btnRecover = btnRecover;
    this.btnRecoverText = btnRecoverText;
    this.btnUserManual = btnUserManual;
    this.btnWifiAi = btnWifiAi;
    this.bubbleTips = bubbleTips;
    this.containerDevice = containerDevice;
    this.contentContainer = contentContainer;
    this.deviceArrow = deviceArrow;
    this.deviceHeader = deviceHeader;
    // The nested binding object is stored rather than its root view, so deviceInfo.getRoot() is
    // the way back to the included view.
    this.deviceInfo = deviceInfo;
    this.deviceName = deviceName;
    this.deviceNameArea = deviceNameArea;
    this.deviceSku = deviceSku;
    this.deviceSkuText = deviceSkuText;
    this.flowCard = flowCard;
    this.flowCardWrap = flowCardWrap;
    this.haltNoticeSlot = haltNoticeSlot;
    this.haltText = haltText;
    this.haltTips = haltTips;
    this.huaweiPermissionTips = huaweiPermissionTips;
    this.ivSecondAuth = ivSecondAuth;
    this.menuCoupon = menuCoupon;
    this.menuCouponIcon = menuCouponIcon;
    this.menuCouponText = menuCouponText;
    this.menuDevice = menuDevice;
    this.menuDeviceBubble = menuDeviceBubble;
    this.menuDeviceContainer = menuDeviceContainer;
    this.menuDeviceIcon = menuDeviceIcon;
    this.menuDeviceText = menuDeviceText;
    this.menuDeviceWrap = menuDeviceWrap;
    this.menuDiagnosis = menuDiagnosis;
    this.menuDiagnosisIcon = menuDiagnosisIcon;
    this.menuDiagnosisText = menuDiagnosisText;
    this.menuPackage = menuPackage;
    this.menuPackageIcon = menuPackageIcon;
    this.menuPackageText = menuPackageText;
    this.menuRecharge = menuRecharge;
    this.menuRechargeBubble = menuRechargeBubble;
    this.menuRechargeContainer = menuRechargeContainer;
    this.menuRechargeIcon = menuRechargeIcon;
    this.menuRechargeText = menuRechargeText;
    this.menuRechargeWrap = menuRechargeWrap;
    this.menuService = menuService;
    this.menuServiceIcon = menuServiceIcon;
    this.menuServiceText = menuServiceText;
    this.messageBadge = messageBadge;
    this.messageIcon = messageIcon;
    this.myGiftTipsView = myGiftTipsView;
    this.noDeviceArea = noDeviceArea;
    this.noDeviceBg = noDeviceBg;
    this.noDeviceBtns = noDeviceBtns;
    this.noDeviceBtnsGuide = noDeviceBtnsGuide;
    this.noDeviceMiddleGuide = noDeviceMiddleGuide;
    this.noDeviceTips = noDeviceTips;
    this.noDeviceTopGradient = noDeviceTopGradient;
    this.noticeContainer = noticeContainer;
    this.noticeView = noticeView;
    this.realnameCard = realnameCard;
    this.realnameCardWrap = realnameCardWrap;
    this.scrollView = scrollView;
    this.secondAuthFloating = secondAuthFloating;
    this.speedZoneFloatingIcon = speedZoneFloatingIcon;
    this.statusBarArea = statusBarArea;
    this.tvSecondAuth = tvSecondAuth;
    this.updateTimeInfo = updateTimeInfo;
    this.visitorModeHeader = visitorModeHeader;
    this.wifiTooltip = wifiTooltip;
    this.wifiTooltipBox = wifiTooltipBox;
    this.wifiTooltipBoxCard = wifiTooltipBoxCard;
  }

  /**
   * Overrides the interface method with the narrower RelativeLayout return type, so callers get
   * the root's concrete class without a cast.
   */
  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument overload with a null parent and attachToParent false. With
   * no parent, LayoutInflater cannot resolve the root's layout_ attributes against a container, so
   * the caller must add the returned root to a parent and give it layout params.
   */
  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent passed with attachToParent false is used only to build the root's layout params and
   * is not changed. With attachToParent true the root is also added to parent. A null parent
   * combined with true fails with a NullPointerException at addView.
   */
  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested. With true, LayoutInflater
    // returns the parent instead of the inflated root, and bind would then search and cast the
    // parent. Attaching by hand afterwards keeps the root in hand.
    View root = inflater.inflate(R.layout.fragment_device, parent, false);
    if (attachToParent) {
      // Adds the root as the last child of parent, using the layout params that the inflate call
      // above built from parent.
      parent.addView(root);
    }
    // The binding is built after the view has been attached, so if bind throws, the partly usable
    // root is already in the parent.
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a RelativeLayout holding every required ID, whether it
   * came from inflate or was inflated elsewhere. Lookups run in a fixed order and stop at the
   * first miss, so the exception names only that ID. For example, if banner_view_no_device and
   * bg_image are both absent, the message reports banner_view_no_device, because it is checked
   * second and bg_image fourth.
   */
  @NonNull
  public static FragmentDeviceBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, the code below the block still
    // knows which ID failed.
    int id;
    // Each null check breaks out of this block. The success path returns from inside the block, so
    // the statements after it run only when a required view was not found.
    missingId: {
      id = R.id.banner_view;
      // findChildViewById returns null when no view under rootView carries the ID. The result is
      // cast to the declared type at the assignment, so a wrong view class raises a
      // ClassCastException here instead of taking the null branch.
      BannerAdvertisingView bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      // Updated before the lookup so that, if this view is missing, the message names this ID and
      // not the previous one. Each step below follows the same pattern of assigning the ID first,
      // then looking it up, then checking for null.
      id = R.id.banner_view_no_device;
      BannerAdvertisingView bannerViewNoDevice = ViewBindings.findChildViewById(rootView, id);
      if (bannerViewNoDevice == null) {
        break missingId;
      }

      id = R.id.bg_gradient_overlay;
      View bgGradientOverlay = ViewBindings.findChildViewById(rootView, id);
      if (bgGradientOverlay == null) {
        break missingId;
      }

      id = R.id.bg_image;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.bg_image_bottom_fade;
      View bgImageBottomFade = ViewBindings.findChildViewById(rootView, id);
      if (bgImageBottomFade == null) {
        break missingId;
      }

      id = R.id.btn_add_device;
      BorderRelativeLayout btnAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnAddDevice == null) {
        break missingId;
      }

      id = R.id.btn_close_wifi_tooltip;
      ImageView btnCloseWifiTooltip = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseWifiTooltip == null) {
        break missingId;
      }

      id = R.id.btn_exit_visitor;
      TextView btnExitVisitor = ViewBindings.findChildViewById(rootView, id);
      if (btnExitVisitor == null) {
        break missingId;
      }

      id = R.id.btn_message;
      FrameLayout btnMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnMessage == null) {
        break missingId;
      }

      id = R.id.btn_recover;
      BorderLinearLayout btnRecover = ViewBindings.findChildViewById(rootView, id);
      if (btnRecover == null) {
        break missingId;
      }

      id = R.id.btn_recover_text;
      TextView btnRecoverText = ViewBindings.findChildViewById(rootView, id);
      if (btnRecoverText == null) {
        break missingId;
      }

      id = R.id.btn_user_manual;
      LinearLayout btnUserManual = ViewBindings.findChildViewById(rootView, id);
      if (btnUserManual == null) {
        break missingId;
      }

      id = R.id.btn_wifi_ai;
      TextView btnWifiAi = ViewBindings.findChildViewById(rootView, id);
      if (btnWifiAi == null) {
        break missingId;
      }

      id = R.id.bubble_tips;
      TextView bubbleTips = ViewBindings.findChildViewById(rootView, id);
      if (bubbleTips == null) {
        break missingId;
      }

      id = R.id.container_device;
      RelativeLayout containerDevice = ViewBindings.findChildViewById(rootView, id);
      if (containerDevice == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.device_arrow;
      ImageView deviceArrow = ViewBindings.findChildViewById(rootView, id);
      if (deviceArrow == null) {
        break missingId;
      }

      id = R.id.device_header;
      LinearLayout deviceHeader = ViewBindings.findChildViewById(rootView, id);
      if (deviceHeader == null) {
        break missingId;
      }

      id = R.id.device_info;
      // Included sub-layouts are first found as plain View roots and then handed to their own
      // binding's bind method.
      View deviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfo == null) {
        break missingId;
      }
      // The nested bind does its own required-view checks and can throw its own missing-view
      // exception. The message then names an ID inside the included layout and does not come from
      // the catch-all at the end of this method.
      LayoutDeviceInfoBinding binding_deviceInfo = LayoutDeviceInfoBinding.bind(deviceInfo);

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_name_area;
      LinearLayout deviceNameArea = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameArea == null) {
        break missingId;
      }

      id = R.id.device_sku;
      BorderLinearLayout deviceSku = ViewBindings.findChildViewById(rootView, id);
      if (deviceSku == null) {
        break missingId;
      }

      id = R.id.device_sku_text;
      TextView deviceSkuText = ViewBindings.findChildViewById(rootView, id);
      if (deviceSkuText == null) {
        break missingId;
      }

      id = R.id.flow_card;
      View flowCard = ViewBindings.findChildViewById(rootView, id);
      if (flowCard == null) {
        break missingId;
      }
      // Same two-step pattern: a null flow_card root breaks out here, while a flow_card root that
      // lacks one of its own children fails inside LayoutFlowCardBinding.bind.
      LayoutFlowCardBinding binding_flowCard = LayoutFlowCardBinding.bind(flowCard);

      id = R.id.flow_card_wrap;
      RelativeLayout flowCardWrap = ViewBindings.findChildViewById(rootView, id);
      if (flowCardWrap == null) {
        break missingId;
      }

      id = R.id.halt_notice_slot;
      FrameLayout haltNoticeSlot = ViewBindings.findChildViewById(rootView, id);
      if (haltNoticeSlot == null) {
        break missingId;
      }

      id = R.id.halt_text;
      TextView haltText = ViewBindings.findChildViewById(rootView, id);
      if (haltText == null) {
        break missingId;
      }

      id = R.id.halt_tips;
      BorderLinearLayout haltTips = ViewBindings.findChildViewById(rootView, id);
      if (haltTips == null) {
        break missingId;
      }

      id = R.id.huawei_permission_tips;
      View huaweiPermissionTips = ViewBindings.findChildViewById(rootView, id);
      if (huaweiPermissionTips == null) {
        break missingId;
      }
      // The included view is bound immediately after its null check, before the next sibling
      // lookup, so a failure inside the nested binding stops the lookups that follow.
      ViewHuaweiPermissionTipsBinding binding_huaweiPermissionTips = ViewHuaweiPermissionTipsBinding.bind(huaweiPermissionTips);

      id = R.id.iv_second_auth;
      ImageView ivSecondAuth = ViewBindings.findChildViewById(rootView, id);
      if (ivSecondAuth == null) {
        break missingId;
      }

      id = R.id.menu_coupon;
      LinearLayout menuCoupon = ViewBindings.findChildViewById(rootView, id);
      if (menuCoupon == null) {
        break missingId;
      }

      id = R.id.menu_coupon_icon;
      ImageView menuCouponIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuCouponIcon == null) {
        break missingId;
      }

      id = R.id.menu_coupon_text;
      TextView menuCouponText = ViewBindings.findChildViewById(rootView, id);
      if (menuCouponText == null) {
        break missingId;
      }

      id = R.id.menu_device;
      BorderLinearLayout menuDevice = ViewBindings.findChildViewById(rootView, id);
      if (menuDevice == null) {
        break missingId;
      }

      id = R.id.menu_device_bubble;
      TextView menuDeviceBubble = ViewBindings.findChildViewById(rootView, id);
      if (menuDeviceBubble == null) {
        break missingId;
      }

      id = R.id.menu_device_container;
      RelativeLayout menuDeviceContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuDeviceContainer == null) {
        break missingId;
      }

      id = R.id.menu_device_icon;
      ImageView menuDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuDeviceIcon == null) {
        break missingId;
      }

      id = R.id.menu_device_text;
      TextView menuDeviceText = ViewBindings.findChildViewById(rootView, id);
      if (menuDeviceText == null) {
        break missingId;
      }

      id = R.id.menu_device_wrap;
      RelativeLayout menuDeviceWrap = ViewBindings.findChildViewById(rootView, id);
      if (menuDeviceWrap == null) {
        break missingId;
      }

      id = R.id.menu_diagnosis;
      LinearLayout menuDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (menuDiagnosis == null) {
        break missingId;
      }

      id = R.id.menu_diagnosis_icon;
      ImageView menuDiagnosisIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuDiagnosisIcon == null) {
        break missingId;
      }

      id = R.id.menu_diagnosis_text;
      TextView menuDiagnosisText = ViewBindings.findChildViewById(rootView, id);
      if (menuDiagnosisText == null) {
        break missingId;
      }

      id = R.id.menu_package;
      LinearLayout menuPackage = ViewBindings.findChildViewById(rootView, id);
      if (menuPackage == null) {
        break missingId;
      }

      id = R.id.menu_package_icon;
      ImageView menuPackageIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuPackageIcon == null) {
        break missingId;
      }

      id = R.id.menu_package_text;
      TextView menuPackageText = ViewBindings.findChildViewById(rootView, id);
      if (menuPackageText == null) {
        break missingId;
      }

      id = R.id.menu_recharge;
      BorderLinearLayout menuRecharge = ViewBindings.findChildViewById(rootView, id);
      if (menuRecharge == null) {
        break missingId;
      }

      id = R.id.menu_recharge_bubble;
      TextView menuRechargeBubble = ViewBindings.findChildViewById(rootView, id);
      if (menuRechargeBubble == null) {
        break missingId;
      }

      id = R.id.menu_recharge_container;
      RelativeLayout menuRechargeContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuRechargeContainer == null) {
        break missingId;
      }

      id = R.id.menu_recharge_icon;
      ImageView menuRechargeIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuRechargeIcon == null) {
        break missingId;
      }

      id = R.id.menu_recharge_text;
      TextView menuRechargeText = ViewBindings.findChildViewById(rootView, id);
      if (menuRechargeText == null) {
        break missingId;
      }

      id = R.id.menu_recharge_wrap;
      RelativeLayout menuRechargeWrap = ViewBindings.findChildViewById(rootView, id);
      if (menuRechargeWrap == null) {
        break missingId;
      }

      id = R.id.menu_service;
      LinearLayout menuService = ViewBindings.findChildViewById(rootView, id);
      if (menuService == null) {
        break missingId;
      }

      id = R.id.menu_service_icon;
      ImageView menuServiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuServiceIcon == null) {
        break missingId;
      }

      id = R.id.menu_service_text;
      TextView menuServiceText = ViewBindings.findChildViewById(rootView, id);
      if (menuServiceText == null) {
        break missingId;
      }

      id = R.id.message_badge;
      View messageBadge = ViewBindings.findChildViewById(rootView, id);
      if (messageBadge == null) {
        break missingId;
      }

      id = R.id.message_icon;
      ImageView messageIcon = ViewBindings.findChildViewById(rootView, id);
      if (messageIcon == null) {
        break missingId;
      }

      // This ID and speedZoneFloatingIcon further down are camel-case resource names, unlike the
      // snake_case IDs around them. Field names keep the resource name as written here, so
      // renaming the ID in the layout renames the R.id constant used on this line.
      id = R.id.myGiftTipsView;
      MyGiftTipsView myGiftTipsView = ViewBindings.findChildViewById(rootView, id);
      if (myGiftTipsView == null) {
        break missingId;
      }

      id = R.id.no_device_area;
      RelativeLayout noDeviceArea = ViewBindings.findChildViewById(rootView, id);
      if (noDeviceArea == null) {
        break missingId;
      }

      id = R.id.no_device_bg;
      ImageView noDeviceBg = ViewBindings.findChildViewById(rootView, id);
      if (noDeviceBg == null) {
        break missingId;
      }

      id = R.id.no_device_btns;
      LinearLayout noDeviceBtns = ViewBindings.findChildViewById(rootView, id);
      if (noDeviceBtns == null) {
        break missingId;
      }

      id = R.id.no_device_btns_guide;
      // A Guideline is a View subclass, so it is found the same way and must exist even though it
      // draws nothing.
      Guideline noDeviceBtnsGuide = ViewBindings.findChildViewById(rootView, id);
      if (noDeviceBtnsGuide == null) {
        break missingId;
      }

      id = R.id.no_device_middle_guide;
      Guideline noDeviceMiddleGuide = ViewBindings.findChildViewById(rootView, id);
      if (noDeviceMiddleGuide == null) {
        break missingId;
      }

      id = R.id.no_device_tips;
      ImageView noDeviceTips = ViewBindings.findChildViewById(rootView, id);
      if (noDeviceTips == null) {
        break missingId;
      }

      id = R.id.no_device_top_gradient;
      View noDeviceTopGradient = ViewBindings.findChildViewById(rootView, id);
      if (noDeviceTopGradient == null) {
        break missingId;
      }

      id = R.id.notice_container;
      FrameLayout noticeContainer = ViewBindings.findChildViewById(rootView, id);
      if (noticeContainer == null) {
        break missingId;
      }

      id = R.id.notice_view;
      DeviceNoticeView noticeView = ViewBindings.findChildViewById(rootView, id);
      if (noticeView == null) {
        break missingId;
      }

      id = R.id.realname_card;
      View realnameCard = ViewBindings.findChildViewById(rootView, id);
      if (realnameCard == null) {
        break missingId;
      }
      // The nested realname_card binding is created before realname_card_wrap is looked up, so a
      // failure in the nested bind is reported before a missing wrap.
      LayoutRealnameCardBinding binding_realnameCard = LayoutRealnameCardBinding.bind(realnameCard);

      id = R.id.realname_card_wrap;
      RelativeLayout realnameCardWrap = ViewBindings.findChildViewById(rootView, id);
      if (realnameCardWrap == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      // The scroll container is looked up by ID like the other views, so views nested inside it,
      // such as content_container if it sits there, are found by the same lookups without a
      // two-step search.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.second_auth_floating;
      LinearLayout secondAuthFloating = ViewBindings.findChildViewById(rootView, id);
      if (secondAuthFloating == null) {
        break missingId;
      }

      id = R.id.speedZoneFloatingIcon;
      MySpeedZoneFloatingIconView speedZoneFloatingIcon = ViewBindings.findChildViewById(rootView, id);
      if (speedZoneFloatingIcon == null) {
        break missingId;
      }

      id = R.id.status_bar_area;
      LinearLayout statusBarArea = ViewBindings.findChildViewById(rootView, id);
      if (statusBarArea == null) {
        break missingId;
      }

      id = R.id.tv_second_auth;
      TextView tvSecondAuth = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondAuth == null) {
        break missingId;
      }

      id = R.id.update_time_info;
      View updateTimeInfo = ViewBindings.findChildViewById(rootView, id);
      if (updateTimeInfo == null) {
        break missingId;
      }
      // Binds the included update_time_info root. As with the other nested bindings, a missing
      // child inside it fails in DialogUpdateTimeInfoBinding.bind with that binding's own message.
      DialogUpdateTimeInfoBinding binding_updateTimeInfo = DialogUpdateTimeInfoBinding.bind(updateTimeInfo);

      id = R.id.visitor_mode_header;
      LinearLayout visitorModeHeader = ViewBindings.findChildViewById(rootView, id);
      if (visitorModeHeader == null) {
        break missingId;
      }

      id = R.id.wifi_tooltip;
      View wifiTooltip = ViewBindings.findChildViewById(rootView, id);
      if (wifiTooltip == null) {
        break missingId;
      }
      // The last nested binding. After this the two remaining direct lookups finish the wifi
      // tooltip views, and reaching the return below means all of them passed.
      PopupTooltipBinding binding_wifiTooltip = PopupTooltipBinding.bind(wifiTooltip);

      id = R.id.wifi_tooltip_box;
      BorderLinearLayout wifiTooltipBox = ViewBindings.findChildViewById(rootView, id);
      if (wifiTooltipBox == null) {
        break missingId;
      }

      id = R.id.wifi_tooltip_box_card;
      MyHtmlShadowFrameLayout wifiTooltipBoxCard = ViewBindings.findChildViewById(rootView, id);
      if (wifiTooltipBoxCard == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a non-null view. The cast to RelativeLayout
      // is the one point where the root's type is checked, and it fails with a ClassCastException
      // if the layout's root element is another class. Arguments must stay in the constructor's
      // parameter order, with nested bindings in place of their views.
      return new FragmentDeviceBinding((RelativeLayout) rootView, bannerView, bannerViewNoDevice,
          bgGradientOverlay, bgImage, bgImageBottomFade, btnAddDevice, btnCloseWifiTooltip,
          btnExitVisitor, btnMessage, btnRecover, btnRecoverText, btnUserManual, btnWifiAi,
          bubbleTips, containerDevice, contentContainer, deviceArrow, deviceHeader,
          binding_deviceInfo, deviceName, deviceNameArea, deviceSku, deviceSkuText,
          binding_flowCard, flowCardWrap, haltNoticeSlot, haltText, haltTips,
          binding_huaweiPermissionTips, ivSecondAuth, menuCoupon, menuCouponIcon, menuCouponText,
          menuDevice, menuDeviceBubble, menuDeviceContainer, menuDeviceIcon, menuDeviceText,
          menuDeviceWrap, menuDiagnosis, menuDiagnosisIcon, menuDiagnosisText, menuPackage,
          menuPackageIcon, menuPackageText, menuRecharge, menuRechargeBubble, menuRechargeContainer,
          menuRechargeIcon, menuRechargeText, menuRechargeWrap, menuService, menuServiceIcon,
          menuServiceText, messageBadge, messageIcon, myGiftTipsView, noDeviceArea, noDeviceBg,
          noDeviceBtns, noDeviceBtnsGuide, noDeviceMiddleGuide, noDeviceTips, noDeviceTopGradient,
          noticeContainer, noticeView, binding_realnameCard, realnameCardWrap, scrollView,
          secondAuthFloating, speedZoneFloatingIcon, statusBarArea, tvSecondAuth,
          binding_updateTimeInfo, visitorModeHeader, binding_wifiTooltip, wifiTooltipBox,
          wifiTooltipBoxCard);
    }
    // id still holds the ID whose lookup failed. getResourceName gives the full name in
    // package:type/entry form, for example "com.obnotec.zliot:id/banner_view".
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the failure as a NullPointerException at binding time, so a missing view shows up as
    // soon as the layout is bound rather than as a null field that fails later. The message is the
    // fixed prefix followed by the resource name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
