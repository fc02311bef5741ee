/*
 * Holds typed references to the views that bind looks up in the fragment_voucher_center layout, so
 * callers never call findViewById themselves. An instance comes from one of the two inflate
 * methods, which inflate the layout and pass its root to bind, or from calling bind directly on a
 * root that is already inflated. bind searches for each id beneath the root in a fixed order and
 * throws at the first one that is absent. When every id is found, bind hands all the views to the
 * private constructor, which stores them in final public fields. The object keeps no other state:
 * its fields refer to the same views for its whole life, and getRoot returns the root to display.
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
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.ui.device.voucher.MyPackageListView;
import com.obnotec.zliot.ui.device.voucher.SetmealTabView;
import com.obnotec.zliot.weiget.BannerAdvertisingView;
import com.obnotec.zliot.widget.BubbleView;
import com.obnotec.zliot.widget.layout.AutoStatusBarView;
import com.obnotec.zliot.widget.layout.BorderRelativeLayout;
import com.obnotec.zliot.widget.text.GradientTextView;

/**
 * Implements ViewBinding so generic code can ask for the root through getRoot. The class is final
 * and its constructor private, so bind is the only way an instance is created.
 */
public final class FragmentVoucherCenterBinding implements ViewBinding {
  /**
   * Root of the inflated layout, typed as FrameLayout because bind casts the given root to that
   * type. It is private and reached through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * activityPackageList, marketingPackageList and universalPackageList are held as plain
   * LinearLayout, unlike the five package list fields typed MyPackageListView. Only LinearLayout
   * methods are usable on these three without a cast.
   */
  @NonNull
  public final LinearLayout activityPackageList;

  /**
   * Required by bind like every other field, so a layout without btn_f04_related_setmeal_debug
   * makes bind throw.
   */
  @NonNull
  public final TextView btnF04RelatedSetmealDebug;

  @NonNull
  public final BubbleView bvActivity;

  @NonNull
  public final CardView cvActivityPoster;

  @NonNull
  public final CardView cvAdEntry;

  @NonNull
  public final BorderRelativeLayout cvBalanceButton;

  @NonNull
  public final CardView cvRechargeTab;

  /**
   * flActivityContent and flFlowContent are LinearLayouts, while most nearby fields with the fl
   * prefix are FrameLayout or RelativeLayout. Go by the declared type, not the prefix.
   */
  @NonNull
  public final LinearLayout flActivityContent;

  @NonNull
  public final FrameLayout flActivityPoster;

  @NonNull
  public final FrameLayout flBannerContainer;

  @NonNull
  public final LinearLayout flFlowContent;

  @NonNull
  public final RelativeLayout flTabActivity;

  @NonNull
  public final RelativeLayout flTabFlow;

  /**
   * One of five MyPackageListView fields, together with monthlyPackageList, renewPackageList,
   * specialPackageList and vipPackageList.
   */
  @NonNull
  public final MyPackageListView foldPackageList;

  @NonNull
  public final ImageView ivActivityPoster;

  @NonNull
  public final ImageView ivAdEntry;

  @NonNull
  public final ImageView ivAmbassador;

  @NonNull
  public final ImageView ivBannerClose;

  @NonNull
  public final ImageView ivCountdownIcon;

  @NonNull
  public final ImageView ivFoldToggleIcon;

  @NonNull
  public final ImageView ivRechargeTabBg;

  @NonNull
  public final LinearLayout llBanner;

  @NonNull
  public final LinearLayout llCountdown;

  /**
   * Declared as FrameLayout, while most fields with the ll prefix are LinearLayout. The layout
   * must declare a compatible class for ll_customer_service, or the assignment in bind fails with
   * a ClassCastException.
   */
  @NonNull
  public final FrameLayout llCustomerService;

  @NonNull
  public final LinearLayout llDeviceInfo;

  @NonNull
  public final LinearLayout llEmptyState;

  @NonNull
  public final LinearLayout llFoldToggle;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llListContent;

  @NonNull
  public final LinearLayout llLoadingState;

  @NonNull
  public final LinearLayout llRechargeTab;

  @NonNull
  public final RelativeLayout llToolbar;

  @NonNull
  public final LinearLayout llToolbarContainer;

  @NonNull
  public final LinearLayout marketingPackageList;

  @NonNull
  public final MyPackageListView monthlyPackageList;

  @NonNull
  public final NestedScrollView nsvContent;

  @NonNull
  public final MyPackageListView renewPackageList;

  /**
   * The same object as rootView, because bind obtains it by casting the root instead of searching
   * beneath it.
   */
  @NonNull
  public final FrameLayout rootContainer;

  /**
   * rvCouponListActivity, rvCouponListFlow and rvSetmealGroup are bare RecyclerViews. This class
   * sets no adapter or layout manager on them, so that is left to the code using the binding.
   */
  @NonNull
  public final RecyclerView rvCouponListActivity;

  @NonNull
  public final RecyclerView rvCouponListFlow;

  @NonNull
  public final RecyclerView rvSetmealGroup;

  @NonNull
  public final SetmealTabView setmealTabView;

  @NonNull
  public final MyPackageListView specialPackageList;

  @NonNull
  public final AutoStatusBarView statusBarView;

  /**
   * tvBack, tvTabActivityIcon and tvTabFlowIcon are ImageViews despite the tv prefix, so setText
   * and other TextView methods are not available on them.
   */
  @NonNull
  public final ImageView tvBack;

  @NonNull
  public final TextView tvBalanceButton;

  @NonNull
  public final TextView tvBubble;

  @NonNull
  public final TextView tvCountdown;

  /**
   * Typed as GradientTextView, so the layout must declare that class, or a subclass, for
   * tv_device_name, or the assignment in bind fails.
   */
  @NonNull
  public final GradientTextView tvDeviceName;

  @NonNull
  public final TextView tvFoldToggle;

  @NonNull
  public final TextView tvIccid;

  @NonNull
  public final TextView tvPurchaseNotice;

  @NonNull
  public final TextView tvTabActivity;

  @NonNull
  public final ImageView tvTabActivityIcon;

  @NonNull
  public final TextView tvTabFlow;

  @NonNull
  public final ImageView tvTabFlowIcon;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout universalPackageList;

  /**
   * viewBalancePlaceholder, viewHigh and viewLow are kept as plain View. bind only requires that
   * views with these ids exist, not any particular subclass.
   */
  @NonNull
  public final View viewBalancePlaceholder;

  @NonNull
  public final View viewHigh;

  @NonNull
  public final View viewLow;

  @NonNull
  public final MyPackageListView vipPackageList;

  @NonNull
  public final BannerAdvertisingView voucherBannerAdvertising;

  /**
   * Private so that only bind creates instances, after every lookup has produced a non-null view.
   * The parameters are positional and many share a type, such as the runs of TextView and
   * ImageView. A reordering here that bind's call does not mirror would still compile but would
   * assign views to the wrong fields.
   */
  private FragmentVoucherCenterBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout activityPackageList, @NonNull TextView btnF04RelatedSetmealDebug,
      @NonNull BubbleView bvActivity, @NonNull CardView cvActivityPoster,
      @NonNull CardView cvAdEntry, @NonNull BorderRelativeLayout cvBalanceButton,
      @NonNull CardView cvRechargeTab, @NonNull LinearLayout flActivityContent,
      @NonNull FrameLayout flActivityPoster, @NonNull FrameLayout flBannerContainer,
      @NonNull LinearLayout flFlowContent, @NonNull RelativeLayout flTabActivity,
      @NonNull RelativeLayout flTabFlow, @NonNull MyPackageListView foldPackageList,
      @NonNull ImageView ivActivityPoster, @NonNull ImageView ivAdEntry,
      @NonNull ImageView ivAmbassador, @NonNull ImageView ivBannerClose,
      @NonNull ImageView ivCountdownIcon, @NonNull ImageView ivFoldToggleIcon,
      @NonNull ImageView ivRechargeTabBg, @NonNull LinearLayout llBanner,
      @NonNull LinearLayout llCountdown, @NonNull FrameLayout llCustomerService,
      @NonNull LinearLayout llDeviceInfo, @NonNull LinearLayout llEmptyState,
      @NonNull LinearLayout llFoldToggle, @NonNull LinearLayout llInfo,
      @NonNull LinearLayout llListContent, @NonNull LinearLayout llLoadingState,
      @NonNull LinearLayout llRechargeTab, @NonNull RelativeLayout llToolbar,
      @NonNull LinearLayout llToolbarContainer, @NonNull LinearLayout marketingPackageList,
      @NonNull MyPackageListView monthlyPackageList, @NonNull NestedScrollView nsvContent,
      @NonNull MyPackageListView renewPackageList, @NonNull FrameLayout rootContainer,
      @NonNull RecyclerView rvCouponListActivity, @NonNull RecyclerView rvCouponListFlow,
      @NonNull RecyclerView rvSetmealGroup, @NonNull SetmealTabView setmealTabView,
      @NonNull MyPackageListView specialPackageList, @NonNull AutoStatusBarView statusBarView,
      @NonNull ImageView tvBack, @NonNull TextView tvBalanceButton, @NonNull TextView tvBubble,
      @NonNull TextView tvCountdown, @NonNull GradientTextView tvDeviceName,
      @NonNull TextView tvFoldToggle, @NonNull TextView tvIccid,
      @NonNull TextView tvPurchaseNotice, @NonNull TextView tvTabActivity,
      @NonNull ImageView tvTabActivityIcon, @NonNull TextView tvTabFlow,
      @NonNull ImageView tvTabFlowIcon, @NonNull TextView tvTitle,
      @NonNull LinearLayout universalPackageList, @NonNull View viewBalancePlaceholder,
      @NonNull View viewHigh, @NonNull View viewLow, @NonNull MyPackageListView vipPackageList,
      @NonNull BannerAdvertisingView voucherBannerAdvertising) {
    // Plain assignments with no checks. The non-null guarantee comes entirely from bind, which
    // breaks out on any null before it reaches this constructor.
    this.rootView = rootView;
    this.activityPackageList = activityPackageList;
    this.btnF04RelatedSetmealDebug = btnF04RelatedSetmealDebug;
    this.bvActivity = bvActivity;
    this.cvActivityPoster = cvActivityPoster;
    this.cvAdEntry = cvAdEntry;
    this.cvBalanceButton = cvBalanceButton;
    this.cvRechargeTab = cvRechargeTab;
    this.flActivityContent = flActivityContent;
    this.flActivityPoster = flActivityPoster;
    this.flBannerContainer = flBannerContainer;
    this.flFlowContent = flFlowContent;
    this.flTabActivity = flTabActivity;
    this.flTabFlow = flTabFlow;
    this.foldPackageList = foldPackageList;
    this.ivActivityPoster = ivActivityPoster;
    this.ivAdEntry = ivAdEntry;
    this.ivAmbassador = ivAmbassador;
    this.ivBannerClose = ivBannerClose;
    this.ivCountdownIcon = ivCountdownIcon;
    this.ivFoldToggleIcon = ivFoldToggleIcon;
    this.ivRechargeTabBg = ivRechargeTabBg;
    this.llBanner = llBanner;
    this.llCountdown = llCountdown;
    this.llCustomerService = llCustomerService;
    this.llDeviceInfo = llDeviceInfo;
    this.llEmptyState = llEmptyState;
    this.llFoldToggle = llFoldToggle;
    this.llInfo = llInfo;
    this.llListContent = llListContent;
    this.llLoadingState = llLoadingState;
    this.llRechargeTab = llRechargeTab;
    this.llToolbar = llToolbar;
    this.llToolbarContainer = llToolbarContainer;
    this.marketingPackageList = marketingPackageList;
    this.monthlyPackageList = monthlyPackageList;
    this.nsvContent = nsvContent;
    this.renewPackageList = renewPackageList;
    this.rootContainer = rootContainer;
    this.rvCouponListActivity = rvCouponListActivity;
    this.rvCouponListFlow = rvCouponListFlow;
    this.rvSetmealGroup = rvSetmealGroup;
    this.setmealTabView = setmealTabView;
    this.specialPackageList = specialPackageList;
    this.statusBarView = statusBarView;
    this.tvBack = tvBack;
    this.tvBalanceButton = tvBalanceButton;
    this.tvBubble = tvBubble;
    this.tvCountdown = tvCountdown;
    this.tvDeviceName = tvDeviceName;
    this.tvFoldToggle = tvFoldToggle;
    this.tvIccid = tvIccid;
    this.tvPurchaseNotice = tvPurchaseNotice;
    this.tvTabActivity = tvTabActivity;
    this.tvTabActivityIcon = tvTabActivityIcon;
    this.tvTabFlow = tvTabFlow;
    this.tvTabFlowIcon = tvTabFlowIcon;
    this.tvTitle = tvTitle;
    this.universalPackageList = universalPackageList;
    this.viewBalancePlaceholder = viewBalancePlaceholder;
    this.viewHigh = viewHigh;
    this.viewLow = viewLow;
    this.vipPackageList = vipPackageList;
    this.voucherBannerAdvertising = voucherBannerAdvertising;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout, so callers can use FrameLayout methods
   * on the root without a cast. Each call returns the same object.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, the same as calling the three-argument form
   * with null and false. With a null parent the inflater has nothing to build layout params from,
   * so the root's layout_ attributes are not applied until the root is added to a container.
   */
  @NonNull
  public static FragmentVoucherCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is needed only when attachToParent is true. Passing true with a null parent fails with
   * a NullPointerException at addView.
   */
  @NonNull
  public static FragmentVoucherCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches by hand afterwards. Inflating with attach
    // set to true would return parent instead of the layout's own root, and bind needs that root.
    // parent is still passed so the root receives layout params suited to it.
    View root = inflater.inflate(R.layout.fragment_voucher_center, parent, false);
    if (attachToParent) {
      // Runs before bind, so even if bind then throws for a missing id, the inflated root has
      // already been added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root inflated from this layout. The lookups run in the order written below, and
   * each one sets id before searching. When a lookup returns null, the break therefore leaves id
   * holding that exact resource, and the later ids are never searched.
   */
  @NonNull
  public static FragmentVoucherCenterBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that the id from the failed lookup can still be read
    // after the break.
    int id;
    // Labeled block used as a jump target: any null lookup breaks out to the error path below, and
    // only a run in which every lookup succeeds reaches the return inside it. The label and the
    // String declared after the block can both be named missingId because Java keeps labels in a
    // separate namespace.
    missingId: {
      id = R.id.activityPackageList;
      // findChildViewById searches the views beneath rootView and returns null when none of them
      // has this id. Besides a null result, a lookup can fail only through a type mismatch at the
      // assignment.
      LinearLayout activityPackageList = ViewBindings.findChildViewById(rootView, id);
      if (activityPackageList == null) {
        break missingId;
      }

      id = R.id.btn_f04_related_setmeal_debug;
      TextView btnF04RelatedSetmealDebug = ViewBindings.findChildViewById(rootView, id);
      if (btnF04RelatedSetmealDebug == null) {
        break missingId;
      }

      id = R.id.bv_activity;
      BubbleView bvActivity = ViewBindings.findChildViewById(rootView, id);
      if (bvActivity == null) {
        break missingId;
      }

      id = R.id.cv_activity_poster;
      CardView cvActivityPoster = ViewBindings.findChildViewById(rootView, id);
      if (cvActivityPoster == null) {
        break missingId;
      }

      id = R.id.cv_ad_entry;
      CardView cvAdEntry = ViewBindings.findChildViewById(rootView, id);
      if (cvAdEntry == null) {
        break missingId;
      }

      id = R.id.cv_balance_button;
      BorderRelativeLayout cvBalanceButton = ViewBindings.findChildViewById(rootView, id);
      if (cvBalanceButton == null) {
        break missingId;
      }

      id = R.id.cv_recharge_tab;
      CardView cvRechargeTab = ViewBindings.findChildViewById(rootView, id);
      if (cvRechargeTab == null) {
        break missingId;
      }

      id = R.id.fl_activity_content;
      LinearLayout flActivityContent = ViewBindings.findChildViewById(rootView, id);
      if (flActivityContent == null) {
        break missingId;
      }

      id = R.id.fl_activity_poster;
      FrameLayout flActivityPoster = ViewBindings.findChildViewById(rootView, id);
      if (flActivityPoster == null) {
        break missingId;
      }

      id = R.id.fl_banner_container;
      FrameLayout flBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (flBannerContainer == null) {
        break missingId;
      }

      id = R.id.fl_flow_content;
      LinearLayout flFlowContent = ViewBindings.findChildViewById(rootView, id);
      if (flFlowContent == null) {
        break missingId;
      }

      id = R.id.fl_tab_activity;
      RelativeLayout flTabActivity = ViewBindings.findChildViewById(rootView, id);
      if (flTabActivity == null) {
        break missingId;
      }

      id = R.id.fl_tab_flow;
      RelativeLayout flTabFlow = ViewBindings.findChildViewById(rootView, id);
      if (flTabFlow == null) {
        break missingId;
      }

      id = R.id.foldPackageList;
      MyPackageListView foldPackageList = ViewBindings.findChildViewById(rootView, id);
      if (foldPackageList == null) {
        break missingId;
      }

      id = R.id.iv_activity_poster;
      ImageView ivActivityPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivActivityPoster == null) {
        break missingId;
      }

      id = R.id.iv_ad_entry;
      ImageView ivAdEntry = ViewBindings.findChildViewById(rootView, id);
      if (ivAdEntry == null) {
        break missingId;
      }

      id = R.id.iv_ambassador;
      ImageView ivAmbassador = ViewBindings.findChildViewById(rootView, id);
      if (ivAmbassador == null) {
        break missingId;
      }

      id = R.id.iv_banner_close;
      ImageView ivBannerClose = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerClose == null) {
        break missingId;
      }

      id = R.id.iv_countdown_icon;
      ImageView ivCountdownIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCountdownIcon == null) {
        break missingId;
      }

      id = R.id.iv_fold_toggle_icon;
      ImageView ivFoldToggleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFoldToggleIcon == null) {
        break missingId;
      }

      id = R.id.iv_recharge_tab_bg;
      ImageView ivRechargeTabBg = ViewBindings.findChildViewById(rootView, id);
      if (ivRechargeTabBg == null) {
        break missingId;
      }

      id = R.id.ll_banner;
      LinearLayout llBanner = ViewBindings.findChildViewById(rootView, id);
      if (llBanner == null) {
        break missingId;
      }

      id = R.id.ll_countdown;
      LinearLayout llCountdown = ViewBindings.findChildViewById(rootView, id);
      if (llCountdown == null) {
        break missingId;
      }

      id = R.id.ll_customer_service;
      FrameLayout llCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (llCustomerService == null) {
        break missingId;
      }

      id = R.id.ll_device_info;
      LinearLayout llDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceInfo == null) {
        break missingId;
      }

      id = R.id.ll_empty_state;
      LinearLayout llEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyState == null) {
        break missingId;
      }

      id = R.id.ll_fold_toggle;
      LinearLayout llFoldToggle = ViewBindings.findChildViewById(rootView, id);
      if (llFoldToggle == null) {
        break missingId;
      }

      id = R.id.ll_info;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.ll_list_content;
      LinearLayout llListContent = ViewBindings.findChildViewById(rootView, id);
      if (llListContent == null) {
        break missingId;
      }

      id = R.id.ll_loading_state;
      LinearLayout llLoadingState = ViewBindings.findChildViewById(rootView, id);
      if (llLoadingState == null) {
        break missingId;
      }

      id = R.id.ll_recharge_tab;
      LinearLayout llRechargeTab = ViewBindings.findChildViewById(rootView, id);
      if (llRechargeTab == null) {
        break missingId;
      }

      id = R.id.ll_toolbar;
      RelativeLayout llToolbar = ViewBindings.findChildViewById(rootView, id);
      if (llToolbar == null) {
        break missingId;
      }

      id = R.id.ll_toolbar_container;
      LinearLayout llToolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (llToolbarContainer == null) {
        break missingId;
      }

      id = R.id.marketingPackageList;
      LinearLayout marketingPackageList = ViewBindings.findChildViewById(rootView, id);
      if (marketingPackageList == null) {
        break missingId;
      }

      id = R.id.monthlyPackageList;
      MyPackageListView monthlyPackageList = ViewBindings.findChildViewById(rootView, id);
      if (monthlyPackageList == null) {
        break missingId;
      }

      id = R.id.nsv_content;
      NestedScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
      if (nsvContent == null) {
        break missingId;
      }

      id = R.id.renewPackageList;
      MyPackageListView renewPackageList = ViewBindings.findChildViewById(rootView, id);
      if (renewPackageList == null) {
        break missingId;
      }

      // No search and no null check here: the root is cast directly. A root that is not a
      // FrameLayout throws ClassCastException at this point rather than the missing-id error, and
      // only after every lookup above has succeeded.
      FrameLayout rootContainer = (FrameLayout) rootView;

      id = R.id.rv_coupon_list_activity;
      RecyclerView rvCouponListActivity = ViewBindings.findChildViewById(rootView, id);
      if (rvCouponListActivity == null) {
        break missingId;
      }

      id = R.id.rv_coupon_list_flow;
      RecyclerView rvCouponListFlow = ViewBindings.findChildViewById(rootView, id);
      if (rvCouponListFlow == null) {
        break missingId;
      }

      id = R.id.rv_setmeal_group;
      RecyclerView rvSetmealGroup = ViewBindings.findChildViewById(rootView, id);
      if (rvSetmealGroup == null) {
        break missingId;
      }

      id = R.id.setmeal_tab_view;
      SetmealTabView setmealTabView = ViewBindings.findChildViewById(rootView, id);
      if (setmealTabView == null) {
        break missingId;
      }

      id = R.id.specialPackageList;
      MyPackageListView specialPackageList = ViewBindings.findChildViewById(rootView, id);
      if (specialPackageList == null) {
        break missingId;
      }

      id = R.id.status_bar_view;
      AutoStatusBarView statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.tv_back;
      ImageView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_balance_button;
      TextView tvBalanceButton = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceButton == null) {
        break missingId;
      }

      id = R.id.tv_bubble;
      TextView tvBubble = ViewBindings.findChildViewById(rootView, id);
      if (tvBubble == null) {
        break missingId;
      }

      id = R.id.tv_countdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      GradientTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_fold_toggle;
      TextView tvFoldToggle = ViewBindings.findChildViewById(rootView, id);
      if (tvFoldToggle == null) {
        break missingId;
      }

      id = R.id.tv_iccid;
      TextView tvIccid = ViewBindings.findChildViewById(rootView, id);
      if (tvIccid == null) {
        break missingId;
      }

      id = R.id.tv_purchase_notice;
      TextView tvPurchaseNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseNotice == null) {
        break missingId;
      }

      id = R.id.tv_tab_activity;
      TextView tvTabActivity = ViewBindings.findChildViewById(rootView, id);
      if (tvTabActivity == null) {
        break missingId;
      }

      id = R.id.tv_tab_activity_icon;
      ImageView tvTabActivityIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvTabActivityIcon == null) {
        break missingId;
      }

      id = R.id.tv_tab_flow;
      TextView tvTabFlow = ViewBindings.findChildViewById(rootView, id);
      if (tvTabFlow == null) {
        break missingId;
      }

      id = R.id.tv_tab_flow_icon;
      ImageView tvTabFlowIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvTabFlowIcon == null) {
        break missingId;
      }

      // Worked case: the layout has every id up to tv_tab_flow_icon but lacks tv_title. Then id
      // holds R.id.tv_title when this check breaks, none of the six lookups after it run, and the
      // thrown message names tv_title.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.universalPackageList;
      LinearLayout universalPackageList = ViewBindings.findChildViewById(rootView, id);
      if (universalPackageList == null) {
        break missingId;
      }

      id = R.id.view_balance_placeholder;
      View viewBalancePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (viewBalancePlaceholder == null) {
        break missingId;
      }

      id = R.id.view_high;
      View viewHigh = ViewBindings.findChildViewById(rootView, id);
      if (viewHigh == null) {
        break missingId;
      }

      id = R.id.view_low;
      View viewLow = ViewBindings.findChildViewById(rootView, id);
      if (viewLow == null) {
        break missingId;
      }

      id = R.id.vipPackageList;
      MyPackageListView vipPackageList = ViewBindings.findChildViewById(rootView, id);
      if (vipPackageList == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means every lookup in this block found its view.
      id = R.id.voucher_banner_advertising;
      BannerAdvertisingView voucherBannerAdvertising = ViewBindings.findChildViewById(rootView, id);
      if (voucherBannerAdvertising == null) {
        break missingId;
      }

      // Casts rootView again instead of reusing rootContainer. Both refer to the same object, so
      // getRoot and rootContainer return the same view. The argument order must follow the
      // constructor's parameter list exactly.
      return new FragmentVoucherCenterBinding((FrameLayout) rootView, activityPackageList,
          btnF04RelatedSetmealDebug, bvActivity, cvActivityPoster, cvAdEntry, cvBalanceButton,
          cvRechargeTab, flActivityContent, flActivityPoster, flBannerContainer, flFlowContent,
          flTabActivity, flTabFlow, foldPackageList, ivActivityPoster, ivAdEntry, ivAmbassador,
          ivBannerClose, ivCountdownIcon, ivFoldToggleIcon, ivRechargeTabBg, llBanner, llCountdown,
          llCustomerService, llDeviceInfo, llEmptyState, llFoldToggle, llInfo, llListContent,
          llLoadingState, llRechargeTab, llToolbar, llToolbarContainer, marketingPackageList,
          monthlyPackageList, nsvContent, renewPackageList, rootContainer, rvCouponListActivity,
          rvCouponListFlow, rvSetmealGroup, setmealTabView, specialPackageList, statusBarView,
          tvBack, tvBalanceButton, tvBubble, tvCountdown, tvDeviceName, tvFoldToggle, tvIccid,
          tvPurchaseNotice, tvTabActivity, tvTabActivityIcon, tvTabFlow, tvTabFlowIcon, tvTitle,
          universalPackageList, viewBalancePlaceholder, viewHigh, viewLow, vipPackageList,
          voucherBannerAdvertising);
    }
    // Reached only through a break. getResourceName turns the numeric id into a full name of the
    // form package:type/entry. For tv_title the message therefore ends in id/tv_title, naming the
    // id that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a caller sees the failure when bind runs rather than
    // meeting a null field later. Because bind stops at the first missing id, a layout missing
    // several ids reports only the one checked earliest.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
