/*
 * Holds typed references to the views of the fragment_my_center layout, so callers reach each one
 * through a field instead of repeating ID lookups. The two inflate overloads turn the layout
 * resource into a view tree, optionally add it to a parent, and then pass the tree to bind. bind
 * finds each required child by its ID and stops at the first one that is absent, throwing a
 * NullPointerException that names it. When every view is found, bind passes all of them to the
 * private constructor. The resulting object holds only final fields, so the views it refers to
 * never change after creation, and getRoot exposes the LinearLayout at the top of the tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.weiget.BannerAdvertisingView;
import com.obnotec.zliot.widget.MyTopCropImageView;
import com.obnotec.zliot.widget.layout.AutoStatusBarView;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;
import com.obnotec.zliot.widget.layout.BorderRelativeLayout;
import com.obnotec.zliot.widget.layout.MyMenuItemView;
import com.obnotec.zliot.widget.text.BorderTextView;
import com.obnotec.zliot.widget.text.GradientTextView;

import net.orandja.shadowlayout.ShadowLayout;

/**
 * Instances come only from inflate or bind, because the constructor is private. Implementing
 * ViewBinding lets code that knows only that interface still obtain the root through getRoot.
 */
public final class FragmentMyCenterBinding implements ViewBinding {
  /**
   * Kept private and typed LinearLayout. bind casts the view it receives to this type, so the
   * layout's top element must be a LinearLayout or bind fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is assigned once, in the constructor, from a lookup in bind that has
   * already been checked against null. Callers can therefore use these fields without null checks
   * for the life of the binding.
   */
  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ImageView avatarIcon;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView balanceEyeIcon;

  @NonNull
  public final LinearLayout balanceLabelContainer;

  @NonNull
  public final TextView balanceNum;

  @NonNull
  public final ImageView bannerCouponIcon;

  @NonNull
  public final TextView bannerCouponText;

  @NonNull
  public final LinearLayout bannerCouponTimes;

  @NonNull
  public final RelativeLayout bannerCouponTips;

  @NonNull
  public final BorderLinearLayout bannerCouponTipsBar;

  @NonNull
  public final ImageView bannerUserInfoClose;

  @NonNull
  public final ImageView bannerUserInfoIcon;

  @NonNull
  public final TextView bannerUserInfoText;

  @NonNull
  public final RelativeLayout bannerUserInfoTips;

  @NonNull
  public final BorderLinearLayout bannerUserInfoTipsBar;

  /**
   * The declared type must match the element at this ID in the layout. bind assigns the lookup
   * result to a local of this type, so a mismatch fails with ClassCastException rather than the
   * missing-view error.
   */
  @NonNull
  public final BannerAdvertisingView bannerView;

  @NonNull
  public final ImageView benefitCardIcon;

  @NonNull
  public final ConstraintLayout cardContainer;

  @NonNull
  public final BorderLinearLayout cardContent;

  @NonNull
  public final MyTopCropImageView cardVipBgImage;

  @NonNull
  public final TextView couponNum;

  @NonNull
  public final BorderLinearLayout dataInfoContainer;

  /**
   * Even a Guideline, which only positions other views inside a ConstraintLayout, counts as
   * required here; taking it out of the layout makes bind throw.
   */
  @NonNull
  public final Guideline guidelineSuperVipStart;

  @NonNull
  public final BorderRelativeLayout headImage;

  @NonNull
  public final RelativeLayout headImageContainer;

  @NonNull
  public final LinearLayout itemBalance;

  /**
   * Typed as plain View, so only View methods are reachable through this field without a cast. The
   * same holds for the other two dividers, ivBg and superVipEntry.
   */
  @NonNull
  public final View itemBalanceDivider;

  @NonNull
  public final LinearLayout itemBenefitCard;

  @NonNull
  public final LinearLayout itemCoupon;

  @NonNull
  public final View itemCouponDivider;

  @NonNull
  public final LinearLayout itemScore;

  @NonNull
  public final View itemScoreDivider;

  @NonNull
  public final View ivBg;

  /**
   * Seven fields share this menu item type and differ only by the ID they were looked up with.
   * Pairing the wrong ID with one of them would still compile and would only show as the wrong
   * item reacting at runtime.
   */
  @NonNull
  public final MyMenuItemView menuAiTools;

  @NonNull
  public final BorderRelativeLayout menuBenefits;

  @NonNull
  public final TextView menuBenefitsBubble;

  /**
   * This type comes from an external library rather than the app's own widget packages. The
   * binding only stores the reference and configures nothing on it.
   */
  @NonNull
  public final ShadowLayout menuBenefitsCard;

  @NonNull
  public final RelativeLayout menuBenefitsContainer;

  @NonNull
  public final ImageView menuBenefitsIcon;

  @NonNull
  public final MyMenuItemView menuCustomerService;

  @NonNull
  public final MyMenuItemView menuFeedback;

  @NonNull
  public final MyMenuItemView menuHelpRecharge;

  @NonNull
  public final BorderLinearLayout menuListContainer;

  @NonNull
  public final BorderRelativeLayout menuOrder;

  @NonNull
  public final TextView menuOrderBubble;

  @NonNull
  public final ShadowLayout menuOrderCard;

  @NonNull
  public final RelativeLayout menuOrderContainer;

  @NonNull
  public final ImageView menuOrderIcon;

  @NonNull
  public final MyMenuItemView menuSettings;

  @NonNull
  public final BorderLinearLayout menuSettingsContainer;

  @NonNull
  public final MyMenuItemView menuStudent;

  @NonNull
  public final MyMenuItemView menuUserManual;

  @NonNull
  public final ConstraintLayout menus1Container;

  @NonNull
  public final TextView scoreNum;

  @NonNull
  public final BorderTextView settingsTips;

  @NonNull
  public final AutoStatusBarView statusBar;

  @NonNull
  public final View superVipEntry;

  @NonNull
  public final RelativeLayout tagDeviceNum;

  @NonNull
  public final ImageView tagDeviceNumIcon;

  @NonNull
  public final GradientTextView tagDeviceNumText;

  @NonNull
  public final FrameLayout tagTopspeed;

  @NonNull
  public final ImageView tagTopspeedIcon;

  @NonNull
  public final GradientTextView tagTopspeedText;

  @NonNull
  public final LinearLayout tagsContainer;

  /**
   * The four time fields are separate TextViews, each with its own required lookup in bind; none
   * of them is derived from another.
   */
  @NonNull
  public final TextView timeDays;

  @NonNull
  public final TextView timeHours;

  @NonNull
  public final TextView timeMinutes;

  @NonNull
  public final TextView timeSeconds;

  @NonNull
  public final ConstraintLayout userInfoContainer;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView vipCrown;

  /**
   * The parameter order must match the argument order in the call inside bind. Many neighbouring
   * parameters share a type such as ImageView or TextView, so a swap would still compile and would
   * quietly attach fields to the wrong views.
   */
  private FragmentMyCenterBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adContainer,
      @NonNull ImageView avatarIcon, @NonNull ImageView avatarImage,
      @NonNull ImageView balanceEyeIcon, @NonNull LinearLayout balanceLabelContainer,
      @NonNull TextView balanceNum, @NonNull ImageView bannerCouponIcon,
      @NonNull TextView bannerCouponText, @NonNull LinearLayout bannerCouponTimes,
      @NonNull RelativeLayout bannerCouponTips, @NonNull BorderLinearLayout bannerCouponTipsBar,
      @NonNull ImageView bannerUserInfoClose, @NonNull ImageView bannerUserInfoIcon,
      @NonNull TextView bannerUserInfoText, @NonNull RelativeLayout bannerUserInfoTips,
      @NonNull BorderLinearLayout bannerUserInfoTipsBar, @NonNull BannerAdvertisingView bannerView,
      @NonNull ImageView benefitCardIcon, @NonNull ConstraintLayout cardContainer,
      @NonNull BorderLinearLayout cardContent, @NonNull MyTopCropImageView cardVipBgImage,
      @NonNull TextView couponNum, @NonNull BorderLinearLayout dataInfoContainer,
      @NonNull Guideline guidelineSuperVipStart, @NonNull BorderRelativeLayout headImage,
      @NonNull RelativeLayout headImageContainer, @NonNull LinearLayout itemBalance,
      @NonNull View itemBalanceDivider, @NonNull LinearLayout itemBenefitCard,
      @NonNull LinearLayout itemCoupon, @NonNull View itemCouponDivider,
      @NonNull LinearLayout itemScore, @NonNull View itemScoreDivider, @NonNull View ivBg,
      @NonNull MyMenuItemView menuAiTools, @NonNull BorderRelativeLayout menuBenefits,
      @NonNull TextView menuBenefitsBubble, @NonNull ShadowLayout menuBenefitsCard,
      @NonNull RelativeLayout menuBenefitsContainer, @NonNull ImageView menuBenefitsIcon,
      @NonNull MyMenuItemView menuCustomerService, @NonNull MyMenuItemView menuFeedback,
      @NonNull MyMenuItemView menuHelpRecharge, @NonNull BorderLinearLayout menuListContainer,
      @NonNull BorderRelativeLayout menuOrder, @NonNull TextView menuOrderBubble,
      @NonNull ShadowLayout menuOrderCard, @NonNull RelativeLayout menuOrderContainer,
      @NonNull ImageView menuOrderIcon, @NonNull MyMenuItemView menuSettings,
      @NonNull BorderLinearLayout menuSettingsContainer, @NonNull MyMenuItemView menuStudent,
      @NonNull MyMenuItemView menuUserManual, @NonNull ConstraintLayout menus1Container,
      @NonNull TextView scoreNum, @NonNull BorderTextView settingsTips,
      @NonNull AutoStatusBarView statusBar, @NonNull View superVipEntry,
      @NonNull RelativeLayout tagDeviceNum, @NonNull ImageView tagDeviceNumIcon,
      @NonNull GradientTextView tagDeviceNumText, @NonNull FrameLayout tagTopspeed,
      @NonNull ImageView tagTopspeedIcon, @NonNull GradientTextView tagTopspeedText,
      @NonNull LinearLayout tagsContainer, @NonNull TextView timeDays,
      @NonNull TextView timeHours, @NonNull TextView timeMinutes, @NonNull TextView timeSeconds,
      @NonNull ConstraintLayout userInfoContainer, @NonNull TextView userName,
      @NonNull ImageView vipCrown) {
    // Only assignments happen here, with no checks. The non-null guarantee of every field rests
    // entirely on bind having tested each lookup before it calls this constructor.
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.avatarIcon = avatarIcon;
    this.avatarImage = avatarImage;
    this.balanceEyeIcon = balanceEyeIcon;
    this.balanceLabelContainer = balanceLabelContainer;
    this.balanceNum = balanceNum;
    this.bannerCouponIcon = bannerCouponIcon;
    this.bannerCouponText = bannerCouponText;
    this.bannerCouponTimes = bannerCouponTimes;
    this.bannerCouponTips = bannerCouponTips;
    this.bannerCouponTipsBar = bannerCouponTipsBar;
    this.bannerUserInfoClose = bannerUserInfoClose;
    this.bannerUserInfoIcon = bannerUserInfoIcon;
    this.bannerUserInfoText = bannerUserInfoText;
    this.bannerUserInfoTips = bannerUserInfoTips;
    this.bannerUserInfoTipsBar = bannerUserInfoTipsBar;
    this.bannerView = bannerView;
    this.benefitCardIcon = benefitCardIcon;
    this.cardContainer = cardContainer;
    this.cardContent = cardContent;
    this.cardVipBgImage = cardVipBgImage;
    this.couponNum = couponNum;
    this.dataInfoContainer = dataInfoContainer;
    this.guidelineSuperVipStart = guidelineSuperVipStart;
    this.headImage = headImage;
    this.headImageContainer = headImageContainer;
    this.itemBalance = itemBalance;
    this.itemBalanceDivider = itemBalanceDivider;
    this.itemBenefitCard = itemBenefitCard;
    this.itemCoupon = itemCoupon;
    this.itemCouponDivider = itemCouponDivider;
    this.itemScore = itemScore;
    this.itemScoreDivider = itemScoreDivider;
    this.ivBg = ivBg;
    this.menuAiTools = menuAiTools;
    this.menuBenefits = menuBenefits;
    this.menuBenefitsBubble = menuBenefitsBubble;
    this.menuBenefitsCard = menuBenefitsCard;
    this.menuBenefitsContainer = menuBenefitsContainer;
    this.menuBenefitsIcon = menuBenefitsIcon;
    this.menuCustomerService = menuCustomerService;
    this.menuFeedback = menuFeedback;
    this.menuHelpRecharge = menuHelpRecharge;
    this.menuListContainer = menuListContainer;
    this.menuOrder = menuOrder;
    this.menuOrderBubble = menuOrderBubble;
    this.menuOrderCard = menuOrderCard;
    this.menuOrderContainer = menuOrderContainer;
    this.menuOrderIcon = menuOrderIcon;
    this.menuSettings = menuSettings;
    this.menuSettingsContainer = menuSettingsContainer;
    this.menuStudent = menuStudent;
    this.menuUserManual = menuUserManual;
    this.menus1Container = menus1Container;
    this.scoreNum = scoreNum;
    this.settingsTips = settingsTips;
    this.statusBar = statusBar;
    this.superVipEntry = superVipEntry;
    this.tagDeviceNum = tagDeviceNum;
    this.tagDeviceNumIcon = tagDeviceNumIcon;
    this.tagDeviceNumText = tagDeviceNumText;
    this.tagTopspeed = tagTopspeed;
    this.tagTopspeedIcon = tagTopspeedIcon;
    this.tagTopspeedText = tagTopspeedText;
    this.tagsContainer = tagsContainer;
    this.timeDays = timeDays;
    this.timeHours = timeHours;
    this.timeMinutes = timeMinutes;
    this.timeSeconds = timeSeconds;
    this.userInfoContainer = userInfoContainer;
    this.userName = userName;
    this.vipCrown = vipCrown;
  }

  /**
   * Returns the same LinearLayout on every call. The covariant return type lets callers use
   * LinearLayout methods without casting the View that the interface declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment. With a null parent, the inflater
   * does not apply the layout parameters declared on the root element, so they must be supplied
   * when the root is later added to a container.
   */
  @NonNull
  public static FragmentMyCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is required whenever attachToParent is true, because the parent is then
   * dereferenced for addView. When a parent is given but attachToParent is false, the root gets
   * layout parameters from that parent but is not added to it.
   */
  @NonNull
  public static FragmentMyCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Attaching at this point would make inflate return
    // the parent instead of the new root, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.fragment_my_center, parent, false);
    // Attaching is done by hand after inflation instead, so the returned tree is still the layout
    // root while the parent receives it as its last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView call, so when it throws, the inflated root has already been
    // placed in the parent.
    return bind(root);
  }

  /**
   * Accepts any view whose descendants carry all the required IDs, not only a tree produced by
   * inflate, so a view tree built elsewhere can be wrapped as well. The lookups search below
   * rootView, so rootView's own ID is not among those checked.
   */
  @NonNull
  public static FragmentMyCenterBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    // The labeled block lets each failed lookup jump straight to the error code after it with
    // break, while id still holds the identifier being searched for. Normal flow never falls out
    // of the block's end, because the block finishes with a return.
    missingId: {
      // Lookups run in the same order as the fields. That order matters only when several views
      // are missing, since the first one tried decides which name appears in the exception. For
      // example, if both avatar_icon and vip_crown are absent, the message names avatar_icon.
      id = R.id.adContainer;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      // Every lookup follows this same pattern. id is assigned before the search so the error path
      // knows which lookup failed, and a null result breaks out at once.
      if (adContainer == null) {
        break missingId;
      }

      // A view is only searched for after every earlier one has been found. When an earlier view
      // is missing, the later IDs are never tried and cannot appear in the error.
      id = R.id.avatar_icon;
      ImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (avatarIcon == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.balance_eye_icon;
      ImageView balanceEyeIcon = ViewBindings.findChildViewById(rootView, id);
      if (balanceEyeIcon == null) {
        break missingId;
      }

      id = R.id.balance_label_container;
      LinearLayout balanceLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (balanceLabelContainer == null) {
        break missingId;
      }

      id = R.id.balance_num;
      TextView balanceNum = ViewBindings.findChildViewById(rootView, id);
      if (balanceNum == null) {
        break missingId;
      }

      id = R.id.banner_coupon_icon;
      ImageView bannerCouponIcon = ViewBindings.findChildViewById(rootView, id);
      if (bannerCouponIcon == null) {
        break missingId;
      }

      id = R.id.banner_coupon_text;
      TextView bannerCouponText = ViewBindings.findChildViewById(rootView, id);
      if (bannerCouponText == null) {
        break missingId;
      }

      id = R.id.banner_coupon_times;
      LinearLayout bannerCouponTimes = ViewBindings.findChildViewById(rootView, id);
      if (bannerCouponTimes == null) {
        break missingId;
      }

      id = R.id.banner_coupon_tips;
      RelativeLayout bannerCouponTips = ViewBindings.findChildViewById(rootView, id);
      if (bannerCouponTips == null) {
        break missingId;
      }

      id = R.id.banner_coupon_tips_bar;
      BorderLinearLayout bannerCouponTipsBar = ViewBindings.findChildViewById(rootView, id);
      if (bannerCouponTipsBar == null) {
        break missingId;
      }

      id = R.id.banner_user_info_close;
      ImageView bannerUserInfoClose = ViewBindings.findChildViewById(rootView, id);
      if (bannerUserInfoClose == null) {
        break missingId;
      }

      id = R.id.banner_user_info_icon;
      ImageView bannerUserInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (bannerUserInfoIcon == null) {
        break missingId;
      }

      id = R.id.banner_user_info_text;
      TextView bannerUserInfoText = ViewBindings.findChildViewById(rootView, id);
      if (bannerUserInfoText == null) {
        break missingId;
      }

      id = R.id.banner_user_info_tips;
      RelativeLayout bannerUserInfoTips = ViewBindings.findChildViewById(rootView, id);
      if (bannerUserInfoTips == null) {
        break missingId;
      }

      id = R.id.banner_user_info_tips_bar;
      BorderLinearLayout bannerUserInfoTipsBar = ViewBindings.findChildViewById(rootView, id);
      if (bannerUserInfoTipsBar == null) {
        break missingId;
      }

      id = R.id.banner_view;
      // The result is assigned to a local of the app's own view type. If the layout declares a
      // different class at banner_view, the assignment fails with ClassCastException instead of
      // reaching the missing-view error.
      BannerAdvertisingView bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.benefit_card_icon;
      ImageView benefitCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (benefitCardIcon == null) {
        break missingId;
      }

      id = R.id.card_container;
      ConstraintLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.card_content;
      BorderLinearLayout cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.card_vip_bg_image;
      MyTopCropImageView cardVipBgImage = ViewBindings.findChildViewById(rootView, id);
      if (cardVipBgImage == null) {
        break missingId;
      }

      id = R.id.coupon_num;
      TextView couponNum = ViewBindings.findChildViewById(rootView, id);
      if (couponNum == null) {
        break missingId;
      }

      id = R.id.data_info_container;
      BorderLinearLayout dataInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataInfoContainer == null) {
        break missingId;
      }

      id = R.id.guideline_super_vip_start;
      Guideline guidelineSuperVipStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineSuperVipStart == null) {
        break missingId;
      }

      id = R.id.head_image;
      BorderRelativeLayout headImage = ViewBindings.findChildViewById(rootView, id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.head_image_container;
      RelativeLayout headImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (headImageContainer == null) {
        break missingId;
      }

      id = R.id.item_balance;
      LinearLayout itemBalance = ViewBindings.findChildViewById(rootView, id);
      if (itemBalance == null) {
        break missingId;
      }

      id = R.id.item_balance_divider;
      View itemBalanceDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemBalanceDivider == null) {
        break missingId;
      }

      id = R.id.item_benefit_card;
      LinearLayout itemBenefitCard = ViewBindings.findChildViewById(rootView, id);
      if (itemBenefitCard == null) {
        break missingId;
      }

      id = R.id.item_coupon;
      LinearLayout itemCoupon = ViewBindings.findChildViewById(rootView, id);
      if (itemCoupon == null) {
        break missingId;
      }

      id = R.id.item_coupon_divider;
      View itemCouponDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemCouponDivider == null) {
        break missingId;
      }

      id = R.id.item_score;
      LinearLayout itemScore = ViewBindings.findChildViewById(rootView, id);
      if (itemScore == null) {
        break missingId;
      }

      id = R.id.item_score_divider;
      View itemScoreDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemScoreDivider == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      // Looked up as plain View, so any element type at this ID is accepted and only its absence
      // is an error.
      View ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.menu_ai_tools;
      MyMenuItemView menuAiTools = ViewBindings.findChildViewById(rootView, id);
      if (menuAiTools == null) {
        break missingId;
      }

      id = R.id.menu_benefits;
      BorderRelativeLayout menuBenefits = ViewBindings.findChildViewById(rootView, id);
      if (menuBenefits == null) {
        break missingId;
      }

      id = R.id.menu_benefits_bubble;
      TextView menuBenefitsBubble = ViewBindings.findChildViewById(rootView, id);
      if (menuBenefitsBubble == null) {
        break missingId;
      }

      id = R.id.menu_benefits_card;
      // The same type rule applies to the library's ShadowLayout: the layout must use that class
      // at menu_benefits_card, and menu_order_card below is checked the same way.
      ShadowLayout menuBenefitsCard = ViewBindings.findChildViewById(rootView, id);
      if (menuBenefitsCard == null) {
        break missingId;
      }

      id = R.id.menu_benefits_container;
      RelativeLayout menuBenefitsContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuBenefitsContainer == null) {
        break missingId;
      }

      id = R.id.menu_benefits_icon;
      ImageView menuBenefitsIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuBenefitsIcon == null) {
        break missingId;
      }

      id = R.id.menu_customer_service;
      MyMenuItemView menuCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (menuCustomerService == null) {
        break missingId;
      }

      id = R.id.menu_feedback;
      MyMenuItemView menuFeedback = ViewBindings.findChildViewById(rootView, id);
      if (menuFeedback == null) {
        break missingId;
      }

      id = R.id.menu_help_recharge;
      MyMenuItemView menuHelpRecharge = ViewBindings.findChildViewById(rootView, id);
      if (menuHelpRecharge == null) {
        break missingId;
      }

      id = R.id.menu_list_container;
      BorderLinearLayout menuListContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuListContainer == null) {
        break missingId;
      }

      id = R.id.menu_order;
      BorderRelativeLayout menuOrder = ViewBindings.findChildViewById(rootView, id);
      if (menuOrder == null) {
        break missingId;
      }

      id = R.id.menu_order_bubble;
      TextView menuOrderBubble = ViewBindings.findChildViewById(rootView, id);
      if (menuOrderBubble == null) {
        break missingId;
      }

      id = R.id.menu_order_card;
      ShadowLayout menuOrderCard = ViewBindings.findChildViewById(rootView, id);
      if (menuOrderCard == null) {
        break missingId;
      }

      id = R.id.menu_order_container;
      RelativeLayout menuOrderContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuOrderContainer == null) {
        break missingId;
      }

      id = R.id.menu_order_icon;
      ImageView menuOrderIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuOrderIcon == null) {
        break missingId;
      }

      id = R.id.menu_settings;
      MyMenuItemView menuSettings = ViewBindings.findChildViewById(rootView, id);
      if (menuSettings == null) {
        break missingId;
      }

      id = R.id.menu_settings_container;
      BorderLinearLayout menuSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuSettingsContainer == null) {
        break missingId;
      }

      // Like the other menu item lookups, this one checks only that a view with this ID exists and
      // has the expected type; the contents of the item are not examined.
      id = R.id.menu_student;
      MyMenuItemView menuStudent = ViewBindings.findChildViewById(rootView, id);
      if (menuStudent == null) {
        break missingId;
      }

      id = R.id.menu_user_manual;
      MyMenuItemView menuUserManual = ViewBindings.findChildViewById(rootView, id);
      if (menuUserManual == null) {
        break missingId;
      }

      id = R.id.menus1_container;
      ConstraintLayout menus1Container = ViewBindings.findChildViewById(rootView, id);
      if (menus1Container == null) {
        break missingId;
      }

      id = R.id.score_num;
      TextView scoreNum = ViewBindings.findChildViewById(rootView, id);
      if (scoreNum == null) {
        break missingId;
      }

      id = R.id.settings_tips;
      BorderTextView settingsTips = ViewBindings.findChildViewById(rootView, id);
      if (settingsTips == null) {
        break missingId;
      }

      id = R.id.status_bar;
      AutoStatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.super_vip_entry;
      View superVipEntry = ViewBindings.findChildViewById(rootView, id);
      if (superVipEntry == null) {
        break missingId;
      }

      id = R.id.tag_device_num;
      RelativeLayout tagDeviceNum = ViewBindings.findChildViewById(rootView, id);
      if (tagDeviceNum == null) {
        break missingId;
      }

      id = R.id.tag_device_num_icon;
      ImageView tagDeviceNumIcon = ViewBindings.findChildViewById(rootView, id);
      if (tagDeviceNumIcon == null) {
        break missingId;
      }

      id = R.id.tag_device_num_text;
      GradientTextView tagDeviceNumText = ViewBindings.findChildViewById(rootView, id);
      if (tagDeviceNumText == null) {
        break missingId;
      }

      id = R.id.tag_topspeed;
      FrameLayout tagTopspeed = ViewBindings.findChildViewById(rootView, id);
      if (tagTopspeed == null) {
        break missingId;
      }

      id = R.id.tag_topspeed_icon;
      ImageView tagTopspeedIcon = ViewBindings.findChildViewById(rootView, id);
      if (tagTopspeedIcon == null) {
        break missingId;
      }

      id = R.id.tag_topspeed_text;
      GradientTextView tagTopspeedText = ViewBindings.findChildViewById(rootView, id);
      if (tagTopspeedText == null) {
        break missingId;
      }

      id = R.id.tags_container;
      LinearLayout tagsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagsContainer == null) {
        break missingId;
      }

      // Days, hours, minutes and seconds are four independent lookups. One missing among them
      // aborts the whole binding even if the other three are present.
      id = R.id.time_days;
      TextView timeDays = ViewBindings.findChildViewById(rootView, id);
      if (timeDays == null) {
        break missingId;
      }

      id = R.id.time_hours;
      TextView timeHours = ViewBindings.findChildViewById(rootView, id);
      if (timeHours == null) {
        break missingId;
      }

      id = R.id.time_minutes;
      TextView timeMinutes = ViewBindings.findChildViewById(rootView, id);
      if (timeMinutes == null) {
        break missingId;
      }

      id = R.id.time_seconds;
      TextView timeSeconds = ViewBindings.findChildViewById(rootView, id);
      if (timeSeconds == null) {
        break missingId;
      }

      id = R.id.user_info_container;
      ConstraintLayout userInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (userInfoContainer == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The last lookup. Only when it succeeds does control reach the constructor call, so a
      // binding is never built from a partial set of views.
      id = R.id.vip_crown;
      ImageView vipCrown = ViewBindings.findChildViewById(rootView, id);
      if (vipCrown == null) {
        break missingId;
      }

      // The cast to LinearLayout is the one check on rootView itself. A root of another type
      // throws ClassCastException here, after every child lookup has already passed.
      return new FragmentMyCenterBinding((LinearLayout) rootView, adContainer, avatarIcon,
          avatarImage, balanceEyeIcon, balanceLabelContainer, balanceNum, bannerCouponIcon,
          bannerCouponText, bannerCouponTimes, bannerCouponTips, bannerCouponTipsBar,
          bannerUserInfoClose, bannerUserInfoIcon, bannerUserInfoText, bannerUserInfoTips,
          bannerUserInfoTipsBar, bannerView, benefitCardIcon, cardContainer, cardContent,
          cardVipBgImage, couponNum, dataInfoContainer, guidelineSuperVipStart, headImage,
          headImageContainer, itemBalance, itemBalanceDivider, itemBenefitCard, itemCoupon,
          itemCouponDivider, itemScore, itemScoreDivider, ivBg, menuAiTools, menuBenefits,
          menuBenefitsBubble, menuBenefitsCard, menuBenefitsContainer, menuBenefitsIcon,
          menuCustomerService, menuFeedback, menuHelpRecharge, menuListContainer, menuOrder,
          menuOrderBubble, menuOrderCard, menuOrderContainer, menuOrderIcon, menuSettings,
          menuSettingsContainer, menuStudent, menuUserManual, menus1Container, scoreNum,
          settingsTips, statusBar, superVipEntry, tagDeviceNum, tagDeviceNumIcon, tagDeviceNumText,
          tagTopspeed, tagTopspeedIcon, tagTopspeedText, tagsContainer, timeDays, timeHours,
          timeMinutes, timeSeconds, userInfoContainer, userName, vipCrown);
    }
    // Reached only through a break, so id names the lookup that returned null. getResourceName
    // turns it into the full name in the form package:id/entry, for example one ending in
    // id/avatar_icon when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException that carries that name, so code that
    // handles the missing-view case has to catch this exception type rather than a resource
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
