/*
 * Inflates or wraps the device-management layout and exposes each of its views as a typed,
 * non-null public field, so callers need no findViewById calls of their own. Both inflate
 * overloads end in bind. bind looks up each required id in a fixed order and hands every result to
 * the private constructor, so an instance exists only once all lookups have succeeded. The root
 * must be a LinearLayout; it is stored both as the private root returned by getRoot and as the
 * public llRoot field. When an id is absent, bind stops at that id and throws a
 * NullPointerException naming it, and later ids are not checked.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.AutoStatusBarView;
import com.obnotec.zliot.widget.layout.DeviceInfoCardBackgroundView;

/**
 * Holds view references only and keeps no other state. Every field is final, so the set of bound
 * views is fixed for the lifetime of an instance. The fields hold the views that bind found in the
 * tree, so setting text or visibility through them changes the live layout directly.
 */
public final class FragmentDeviceManageBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to LinearLayout and returned by getRoot. It is the same object
   * as llRoot, so attaching, detaching or changing layout params through either reference acts on
   * the one view.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from the layout id auto_status_bar_view, which is underscored, unlike most ids here, so
   * search the layout for that spelling rather than the field name. Its type is the app's own
   * widget class, and the lookup in bind assigns to that type, so the element with this id must be
   * that class or a subclass of it.
   */
  @NonNull
  public final AutoStatusBarView autoStatusBarView;

  @NonNull
  public final LinearLayout btnAddDevice;

  @NonNull
  public final LinearLayout btnFactoryReset;

  @NonNull
  public final LinearLayout btnGoToLog;

  @NonNull
  public final LinearLayout btnPoweroff;

  @NonNull
  public final LinearLayout btnRestart;

  /**
   * Unlike the other btn fields, which are LinearLayout containers, this one is typed as TextView.
   * Its lookup in bind therefore needs a TextView or a subclass of it in the layout, and only this
   * btn field offers text methods.
   */
  @NonNull
  public final TextView btnUnbind;

  @NonNull
  public final FrameLayout flDeviceName;

  @NonNull
  public final ImageView ivAddDeviceIcon;

  @NonNull
  public final ImageView ivAdvancedSettingsArrow;

  @NonNull
  public final ImageView ivAdvancedSettingsIcon;

  /**
   * Bound from the id iv_back rather than an id spelled like the field. A rename in the layout
   * must be matched at the lookup in bind, not inferred from this field's name.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCopyIccid;

  @NonNull
  public final ImageView ivCopyImei1;

  @NonNull
  public final ImageView ivCopyImei2;

  @NonNull
  public final ImageView ivEditName;

  @NonNull
  public final ImageView ivFactoryResetIcon;

  @NonNull
  public final ImageView ivLinkArrow;

  @NonNull
  public final ImageView ivLinkIcon;

  @NonNull
  public final ImageView ivLogIcon;

  @NonNull
  public final ImageView ivOtaArrow;

  @NonNull
  public final ImageView ivOtaIcon;

  @NonNull
  public final ImageView ivPoweroffIcon;

  @NonNull
  public final ImageView ivRestartIcon;

  @NonNull
  public final ImageView ivSleepArrow;

  @NonNull
  public final ImageView ivSleepIcon;

  @NonNull
  public final ImageView ivSwitchSimArrow;

  @NonNull
  public final ImageView ivSwitchSimIcon;

  @NonNull
  public final ImageView ivWebUrlArrow;

  @NonNull
  public final ImageView ivWebUrlIcon;

  @NonNull
  public final ImageView ivWifi4GArrow;

  @NonNull
  public final ImageView ivWifi4GIcon;

  @NonNull
  public final ImageView ivWifi5GArrow;

  @NonNull
  public final ImageView ivWifi5GIcon;

  @NonNull
  public final ImageView ivWifiOptimizeArrow;

  @NonNull
  public final ImageView ivWifiOptimizeIcon;

  @NonNull
  public final LinearLayout llActionButtons;

  @NonNull
  public final LinearLayout llActionCard;

  @NonNull
  public final LinearLayout llAdvancedSettings;

  @NonNull
  public final LinearLayout llAdvancedSettingsCard;

  @NonNull
  public final LinearLayout llAdvancedSettingsInfo;

  /**
   * Declared as FrameLayout although named like the LinearLayout fields. The lookup in bind
   * assigns to FrameLayout, so changing the element type in the layout means changing this field,
   * the constructor parameter and the local in bind together.
   */
  @NonNull
  public final FrameLayout llDeviceInfo;

  @NonNull
  public final LinearLayout llDeviceName;

  @NonNull
  public final LinearLayout llIccidItem;

  @NonNull
  public final LinearLayout llImei1Row;

  @NonNull
  public final LinearLayout llImeiItem;

  @NonNull
  public final LinearLayout llInfoItems;

  @NonNull
  public final LinearLayout llLinkInfo;

  @NonNull
  public final LinearLayout llLinkManage;

  @NonNull
  public final LinearLayout llLinkManageCard;

  @NonNull
  public final LinearLayout llOta;

  @NonNull
  public final LinearLayout llOtaCard;

  @NonNull
  public final LinearLayout llOtaInfo;

  /**
   * Not found by id: bind assigns the root view itself here. It is therefore always the object
   * getRoot returns, and it has no lookup that could report it missing.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LinearLayout llSleep;

  @NonNull
  public final LinearLayout llSleepCard;

  @NonNull
  public final LinearLayout llSleepInfo;

  @NonNull
  public final LinearLayout llSwitchSim;

  @NonNull
  public final LinearLayout llSwitchSimCard;

  @NonNull
  public final LinearLayout llSwitchSimInfo;

  @NonNull
  public final LinearLayout llWebUrl;

  @NonNull
  public final LinearLayout llWebUrlCard;

  @NonNull
  public final LinearLayout llWebUrlInfo;

  @NonNull
  public final LinearLayout llWifi4G;

  @NonNull
  public final LinearLayout llWifi4GInfo;

  @NonNull
  public final LinearLayout llWifi5G;

  @NonNull
  public final LinearLayout llWifi5GInfo;

  @NonNull
  public final LinearLayout llWifiCard;

  @NonNull
  public final LinearLayout llWifiOptimize;

  @NonNull
  public final LinearLayout llWifiOptimizeCard;

  @NonNull
  public final LinearLayout llWifiOptimizeInfo;

  /**
   * A ScrollView accepts only one direct child, so views added at run time belong inside the
   * content it already holds, not in this view itself.
   */
  @NonNull
  public final ScrollView svContent;

  /**
   * Despite the sv prefix this is a LinearLayout, not a ScrollView, so ScrollView methods such as
   * scrollTo on a child offset or fullScroll are not available through this field.
   */
  @NonNull
  public final LinearLayout svContentOther;

  /**
   * Bound from the underscored id title_bar_content, another place where the field name differs
   * from the spelling in the layout.
   */
  @NonNull
  public final RelativeLayout titleBarContent;

  @NonNull
  public final TextView tvAddDeviceLabel;

  @NonNull
  public final TextView tvAdvancedSettingsName;

  @NonNull
  public final TextView tvAdvancedSettingsSub;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvFactoryResetTitle;

  @NonNull
  public final TextView tvGoToLogLabel;

  @NonNull
  public final TextView tvIccidLabel;

  @NonNull
  public final TextView tvIccidValue;

  @NonNull
  public final TextView tvImei1Value;

  @NonNull
  public final TextView tvImei2Value;

  @NonNull
  public final TextView tvImeiLabel;

  @NonNull
  public final TextView tvLinkName;

  @NonNull
  public final TextView tvLinkSub;

  @NonNull
  public final TextView tvOtaName;

  @NonNull
  public final TextView tvOtaSub;

  @NonNull
  public final TextView tvOtaTips;

  @NonNull
  public final TextView tvPoweroffTitle;

  @NonNull
  public final TextView tvRestartTitle;

  @NonNull
  public final TextView tvSleepName;

  @NonNull
  public final TextView tvSleepSub;

  @NonNull
  public final TextView tvSwitchSimName;

  @NonNull
  public final TextView tvSwitchSimSub;

  @NonNull
  public final TextView tvWebUrlName;

  @NonNull
  public final TextView tvWebUrlSub;

  @NonNull
  public final TextView tvWifi4GName;

  @NonNull
  public final TextView tvWifi4GSub;

  @NonNull
  public final TextView tvWifi5GName;

  @NonNull
  public final TextView tvWifi5GSub;

  @NonNull
  public final TextView tvWifiOptimizeName;

  @NonNull
  public final TextView tvWifiOptimizeSub;

  /**
   * Typed as plain View, so any element class in the layout satisfies its lookup as long as the id
   * exists. Only View methods are available through it.
   */
  @NonNull
  public final View viewDeviceInfoDivider;

  /**
   * Typed as the app's own background view class. If the layout declared a different class under
   * this id, bind would fail with a ClassCastException at this lookup, not with the missing-view
   * message.
   */
  @NonNull
  public final DeviceInfoCardBackgroundView viewDeviceInfoGradient;

  @NonNull
  public final View viewTriangleDecoration;

  /**
   * Private, so bind is the only way to obtain an instance. That is what keeps every field
   * non-null: bind calls this only after every lookup has returned a view.
   */
  private FragmentDeviceManageBinding(@NonNull LinearLayout rootView,
      @NonNull AutoStatusBarView autoStatusBarView, @NonNull LinearLayout btnAddDevice,
      @NonNull LinearLayout btnFactoryReset, @NonNull LinearLayout btnGoToLog,
      @NonNull LinearLayout btnPoweroff, @NonNull LinearLayout btnRestart,
      @NonNull TextView btnUnbind, @NonNull FrameLayout flDeviceName,
      @NonNull ImageView ivAddDeviceIcon, @NonNull ImageView ivAdvancedSettingsArrow,
      @NonNull ImageView ivAdvancedSettingsIcon, @NonNull ImageView ivBack,
      @NonNull ImageView ivCopyIccid, @NonNull ImageView ivCopyImei1, @NonNull ImageView ivCopyImei2,
      @NonNull ImageView ivEditName, @NonNull ImageView ivFactoryResetIcon,
      @NonNull ImageView ivLinkArrow, @NonNull ImageView ivLinkIcon, @NonNull ImageView ivLogIcon,
      @NonNull ImageView ivOtaArrow, @NonNull ImageView ivOtaIcon,
      @NonNull ImageView ivPoweroffIcon, @NonNull ImageView ivRestartIcon,
      @NonNull ImageView ivSleepArrow, @NonNull ImageView ivSleepIcon,
      @NonNull ImageView ivSwitchSimArrow, @NonNull ImageView ivSwitchSimIcon,
      @NonNull ImageView ivWebUrlArrow, @NonNull ImageView ivWebUrlIcon,
      @NonNull ImageView ivWifi4GArrow, @NonNull ImageView ivWifi4GIcon,
      @NonNull ImageView ivWifi5GArrow, @NonNull ImageView ivWifi5GIcon,
      @NonNull ImageView ivWifiOptimizeArrow, @NonNull ImageView ivWifiOptimizeIcon,
      @NonNull LinearLayout llActionButtons, @NonNull LinearLayout llActionCard,
      @NonNull LinearLayout llAdvancedSettings, @NonNull LinearLayout llAdvancedSettingsCard,
      @NonNull LinearLayout llAdvancedSettingsInfo, @NonNull FrameLayout llDeviceInfo,
      @NonNull LinearLayout llDeviceName, @NonNull LinearLayout llIccidItem,
      @NonNull LinearLayout llImei1Row, @NonNull LinearLayout llImeiItem,
      @NonNull LinearLayout llInfoItems, @NonNull LinearLayout llLinkInfo,
      @NonNull LinearLayout llLinkManage, @NonNull LinearLayout llLinkManageCard,
      @NonNull LinearLayout llOta, @NonNull LinearLayout llOtaCard,
      @NonNull LinearLayout llOtaInfo, @NonNull LinearLayout llRoot, @NonNull LinearLayout llSleep,
      @NonNull LinearLayout llSleepCard, @NonNull LinearLayout llSleepInfo,
      @NonNull LinearLayout llSwitchSim, @NonNull LinearLayout llSwitchSimCard,
      @NonNull LinearLayout llSwitchSimInfo, @NonNull LinearLayout llWebUrl,
      @NonNull LinearLayout llWebUrlCard, @NonNull LinearLayout llWebUrlInfo,
      @NonNull LinearLayout llWifi4G, @NonNull LinearLayout llWifi4GInfo,
      @NonNull LinearLayout llWifi5G, @NonNull LinearLayout llWifi5GInfo,
      @NonNull LinearLayout llWifiCard, @NonNull LinearLayout llWifiOptimize,
      @NonNull LinearLayout llWifiOptimizeCard, @NonNull LinearLayout llWifiOptimizeInfo,
      @NonNull ScrollView svContent, @NonNull LinearLayout svContentOther,
      @NonNull RelativeLayout titleBarContent, @NonNull TextView tvAddDeviceLabel,
      @NonNull TextView tvAdvancedSettingsName, @NonNull TextView tvAdvancedSettingsSub,
      @NonNull TextView tvDeviceName, @NonNull TextView tvFactoryResetTitle,
      @NonNull TextView tvGoToLogLabel, @NonNull TextView tvIccidLabel,
      @NonNull TextView tvIccidValue, @NonNull TextView tvImei1Value,
      @NonNull TextView tvImei2Value, @NonNull TextView tvImeiLabel, @NonNull TextView tvLinkName,
      @NonNull TextView tvLinkSub, @NonNull TextView tvOtaName, @NonNull TextView tvOtaSub,
      @NonNull TextView tvOtaTips, @NonNull TextView tvPoweroffTitle,
      @NonNull TextView tvRestartTitle, @NonNull TextView tvSleepName,
      @NonNull TextView tvSleepSub, @NonNull TextView tvSwitchSimName,
      @NonNull TextView tvSwitchSimSub, @NonNull TextView tvWebUrlName,
      @NonNull TextView tvWebUrlSub, @NonNull TextView tvWifi4GName, @NonNull TextView tvWifi4GSub,
      @NonNull TextView tvWifi5GName, @NonNull TextView tvWifi5GSub,
      @NonNull TextView tvWifiOptimizeName, @NonNull TextView tvWifiOptimizeSub,
      @NonNull View viewDeviceInfoDivider,
      @NonNull DeviceInfoCardBackgroundView viewDeviceInfoGradient,
      @NonNull View viewTriangleDecoration) {
    // Each argument is stored as given. Many parameters share a type, so swapping two of them
    // here, or at the call in bind, would still compile yet point a field at the wrong view. The
    // argument list in bind must follow this parameter order exactly.
    this.rootView = rootView;
    this.autoStatusBarView = autoStatusBarView;
    this.btnAddDevice = btnAddDevice;
    this.btnFactoryReset = btnFactoryReset;
    this.btnGoToLog = btnGoToLog;
    this.btnPoweroff = btnPoweroff;
    this.btnRestart = btnRestart;
    this.btnUnbind = btnUnbind;
    this.flDeviceName = flDeviceName;
    this.ivAddDeviceIcon = ivAddDeviceIcon;
    this.ivAdvancedSettingsArrow = ivAdvancedSettingsArrow;
    this.ivAdvancedSettingsIcon = ivAdvancedSettingsIcon;
    this.ivBack = ivBack;
    this.ivCopyIccid = ivCopyIccid;
    this.ivCopyImei1 = ivCopyImei1;
    this.ivCopyImei2 = ivCopyImei2;
    this.ivEditName = ivEditName;
    this.ivFactoryResetIcon = ivFactoryResetIcon;
    this.ivLinkArrow = ivLinkArrow;
    this.ivLinkIcon = ivLinkIcon;
    this.ivLogIcon = ivLogIcon;
    this.ivOtaArrow = ivOtaArrow;
    this.ivOtaIcon = ivOtaIcon;
    this.ivPoweroffIcon = ivPoweroffIcon;
    this.ivRestartIcon = ivRestartIcon;
    this.ivSleepArrow = ivSleepArrow;
    this.ivSleepIcon = ivSleepIcon;
    this.ivSwitchSimArrow = ivSwitchSimArrow;
    this.ivSwitchSimIcon = ivSwitchSimIcon;
    this.ivWebUrlArrow = ivWebUrlArrow;
    this.ivWebUrlIcon = ivWebUrlIcon;
    this.ivWifi4GArrow = ivWifi4GArrow;
    this.ivWifi4GIcon = ivWifi4GIcon;
    this.ivWifi5GArrow = ivWifi5GArrow;
    this.ivWifi5GIcon = ivWifi5GIcon;
    this.ivWifiOptimizeArrow = ivWifiOptimizeArrow;
    this.ivWifiOptimizeIcon = ivWifiOptimizeIcon;
    this.llActionButtons = llActionButtons;
    this.llActionCard = llActionCard;
    this.llAdvancedSettings = llAdvancedSettings;
    this.llAdvancedSettingsCard = llAdvancedSettingsCard;
    this.llAdvancedSettingsInfo = llAdvancedSettingsInfo;
    this.llDeviceInfo = llDeviceInfo;
    this.llDeviceName = llDeviceName;
    this.llIccidItem = llIccidItem;
    this.llImei1Row = llImei1Row;
    this.llImeiItem = llImeiItem;
    this.llInfoItems = llInfoItems;
    this.llLinkInfo = llLinkInfo;
    this.llLinkManage = llLinkManage;
    this.llLinkManageCard = llLinkManageCard;
    this.llOta = llOta;
    this.llOtaCard = llOtaCard;
    this.llOtaInfo = llOtaInfo;
    this.llRoot = llRoot;
    this.llSleep = llSleep;
    this.llSleepCard = llSleepCard;
    this.llSleepInfo = llSleepInfo;
    this.llSwitchSim = llSwitchSim;
    this.llSwitchSimCard = llSwitchSimCard;
    this.llSwitchSimInfo = llSwitchSimInfo;
    this.llWebUrl = llWebUrl;
    this.llWebUrlCard = llWebUrlCard;
    this.llWebUrlInfo = llWebUrlInfo;
    this.llWifi4G = llWifi4G;
    this.llWifi4GInfo = llWifi4GInfo;
    this.llWifi5G = llWifi5G;
    this.llWifi5GInfo = llWifi5GInfo;
    this.llWifiCard = llWifiCard;
    this.llWifiOptimize = llWifiOptimize;
    this.llWifiOptimizeCard = llWifiOptimizeCard;
    this.llWifiOptimizeInfo = llWifiOptimizeInfo;
    this.svContent = svContent;
    this.svContentOther = svContentOther;
    this.titleBarContent = titleBarContent;
    this.tvAddDeviceLabel = tvAddDeviceLabel;
    this.tvAdvancedSettingsName = tvAdvancedSettingsName;
    this.tvAdvancedSettingsSub = tvAdvancedSettingsSub;
    this.tvDeviceName = tvDeviceName;
    this.tvFactoryResetTitle = tvFactoryResetTitle;
    this.tvGoToLogLabel = tvGoToLogLabel;
    this.tvIccidLabel = tvIccidLabel;
    this.tvIccidValue = tvIccidValue;
    this.tvImei1Value = tvImei1Value;
    this.tvImei2Value = tvImei2Value;
    this.tvImeiLabel = tvImeiLabel;
    this.tvLinkName = tvLinkName;
    this.tvLinkSub = tvLinkSub;
    this.tvOtaName = tvOtaName;
    this.tvOtaSub = tvOtaSub;
    this.tvOtaTips = tvOtaTips;
    this.tvPoweroffTitle = tvPoweroffTitle;
    this.tvRestartTitle = tvRestartTitle;
    this.tvSleepName = tvSleepName;
    this.tvSleepSub = tvSleepSub;
    this.tvSwitchSimName = tvSwitchSimName;
    this.tvSwitchSimSub = tvSwitchSimSub;
    this.tvWebUrlName = tvWebUrlName;
    this.tvWebUrlSub = tvWebUrlSub;
    this.tvWifi4GName = tvWifi4GName;
    this.tvWifi4GSub = tvWifi4GSub;
    this.tvWifi5GName = tvWifi5GName;
    this.tvWifi5GSub = tvWifi5GSub;
    this.tvWifiOptimizeName = tvWifiOptimizeName;
    this.tvWifiOptimizeSub = tvWifiOptimizeSub;
    this.viewDeviceInfoDivider = viewDeviceInfoDivider;
    this.viewDeviceInfoGradient = viewDeviceInfoGradient;
    this.viewTriangleDecoration = viewTriangleDecoration;
  }

  /**
   * Returns the top view of the bound layout, the one the caller attaches or hands back as a
   * fragment's view. For an instance built through inflate with attachToParent false, this view
   * has no parent until the caller adds it somewhere.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching. Without a parent, LayoutInflater cannot turn
   * the root element's layout_ attributes into layout params, and the caller must add getRoot to a
   * container itself.
   */
  @NonNull
  public static FragmentDeviceManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only while attachToParent is false, because attaching calls addView on it.
   * When parent is given, it shapes the root's layout params even if nothing is attached.
   */
  @NonNull
  public static FragmentDeviceManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. Passing parent
    // still lets the root's layout_ attributes become layout params suited to that parent; the
    // attaching itself is done just below with addView.
    View root = inflater.inflate(R.layout.fragment_device_manage, parent, false);
    if (attachToParent) {
      // addView appends the root as the last child of parent, keeping the layout params set during
      // inflation. bind runs afterwards, so if a required view is missing, the exception is thrown
      // with the root already attached to parent.
      parent.addView(root);
    }
    // bind reads only the view tree it is given, so it behaves the same whether or not the root
    // has just been attached.
    return bind(root);
  }

  /**
   * Also accepts a view inflated elsewhere, for instance by a fragment or through an include. The
   * view must be the root of this layout and a LinearLayout. On success the returned binding holds
   * the given view and the views inside it, not copies of them.
   */
  @NonNull
  public static FragmentDeviceManageBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing leaves the block
    // with its id kept for the error message.
    int id;
    // The label and the String declared after the block can both be called missingId because Java
    // keeps labels and variables in separate namespaces. Every break follows an assignment to id,
    // so the compiler accepts id as definitely assigned where the block ends.
    missingId: {
      // Lookups run in field order. When two ids are missing, only the earlier one appears in the
      // exception: if btnGoToLog and ivOtaIcon were both absent, the message names btnGoToLog, and
      // ivOtaIcon is never searched.
      id = R.id.auto_status_bar_view;
      // The returned view is typed by the variable it is assigned to. A view that has this id but
      // a different class in the layout therefore fails with a ClassCastException on this line,
      // not with the missing-view message at the end.
      AutoStatusBarView autoStatusBarView = ViewBindings.findChildViewById(rootView, id);
      if (autoStatusBarView == null) {
        break missingId;
      }

      id = R.id.btnAddDevice;
      LinearLayout btnAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnAddDevice == null) {
        break missingId;
      }

      id = R.id.btnFactoryReset;
      LinearLayout btnFactoryReset = ViewBindings.findChildViewById(rootView, id);
      if (btnFactoryReset == null) {
        break missingId;
      }

      id = R.id.btnGoToLog;
      LinearLayout btnGoToLog = ViewBindings.findChildViewById(rootView, id);
      if (btnGoToLog == null) {
        break missingId;
      }

      id = R.id.btnPoweroff;
      LinearLayout btnPoweroff = ViewBindings.findChildViewById(rootView, id);
      if (btnPoweroff == null) {
        break missingId;
      }

      id = R.id.btnRestart;
      LinearLayout btnRestart = ViewBindings.findChildViewById(rootView, id);
      if (btnRestart == null) {
        break missingId;
      }

      // This lookup expects a TextView, unlike the LinearLayout btn lookups around it, so the
      // layout element for btnUnbind must be a TextView or a subclass of it.
      id = R.id.btnUnbind;
      TextView btnUnbind = ViewBindings.findChildViewById(rootView, id);
      if (btnUnbind == null) {
        break missingId;
      }

      // Found as a FrameLayout. Changing the element type in the layout needs matching changes
      // here, in the field and in the constructor.
      id = R.id.flDeviceName;
      FrameLayout flDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (flDeviceName == null) {
        break missingId;
      }

      id = R.id.ivAddDeviceIcon;
      ImageView ivAddDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAddDeviceIcon == null) {
        break missingId;
      }

      id = R.id.ivAdvancedSettingsArrow;
      ImageView ivAdvancedSettingsArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivAdvancedSettingsArrow == null) {
        break missingId;
      }

      id = R.id.ivAdvancedSettingsIcon;
      ImageView ivAdvancedSettingsIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAdvancedSettingsIcon == null) {
        break missingId;
      }

      // The layout spells this id iv_back, unlike its neighbours, so a layout rename must be
      // matched at this line.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCopyIccid;
      ImageView ivCopyIccid = ViewBindings.findChildViewById(rootView, id);
      if (ivCopyIccid == null) {
        break missingId;
      }

      // Both IMEI copy icons, and later both IMEI value texts, are required. A layout showing a
      // single IMEI still has to contain the second set, for example with visibility gone, which
      // keeps it in the tree, or bind throws.
      id = R.id.ivCopyImei1;
      ImageView ivCopyImei1 = ViewBindings.findChildViewById(rootView, id);
      if (ivCopyImei1 == null) {
        break missingId;
      }

      id = R.id.ivCopyImei2;
      ImageView ivCopyImei2 = ViewBindings.findChildViewById(rootView, id);
      if (ivCopyImei2 == null) {
        break missingId;
      }

      id = R.id.ivEditName;
      ImageView ivEditName = ViewBindings.findChildViewById(rootView, id);
      if (ivEditName == null) {
        break missingId;
      }

      id = R.id.ivFactoryResetIcon;
      ImageView ivFactoryResetIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFactoryResetIcon == null) {
        break missingId;
      }

      id = R.id.ivLinkArrow;
      ImageView ivLinkArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkArrow == null) {
        break missingId;
      }

      id = R.id.ivLinkIcon;
      ImageView ivLinkIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkIcon == null) {
        break missingId;
      }

      id = R.id.ivLogIcon;
      ImageView ivLogIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLogIcon == null) {
        break missingId;
      }

      id = R.id.ivOtaArrow;
      ImageView ivOtaArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivOtaArrow == null) {
        break missingId;
      }

      id = R.id.ivOtaIcon;
      ImageView ivOtaIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOtaIcon == null) {
        break missingId;
      }

      id = R.id.ivPoweroffIcon;
      ImageView ivPoweroffIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPoweroffIcon == null) {
        break missingId;
      }

      id = R.id.ivRestartIcon;
      ImageView ivRestartIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRestartIcon == null) {
        break missingId;
      }

      id = R.id.ivSleepArrow;
      ImageView ivSleepArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSleepArrow == null) {
        break missingId;
      }

      id = R.id.ivSleepIcon;
      ImageView ivSleepIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSleepIcon == null) {
        break missingId;
      }

      id = R.id.ivSwitchSimArrow;
      ImageView ivSwitchSimArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchSimArrow == null) {
        break missingId;
      }

      id = R.id.ivSwitchSimIcon;
      ImageView ivSwitchSimIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchSimIcon == null) {
        break missingId;
      }

      id = R.id.ivWebUrlArrow;
      ImageView ivWebUrlArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivWebUrlArrow == null) {
        break missingId;
      }

      id = R.id.ivWebUrlIcon;
      ImageView ivWebUrlIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWebUrlIcon == null) {
        break missingId;
      }

      id = R.id.ivWifi4GArrow;
      ImageView ivWifi4GArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivWifi4GArrow == null) {
        break missingId;
      }

      id = R.id.ivWifi4GIcon;
      ImageView ivWifi4GIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWifi4GIcon == null) {
        break missingId;
      }

      id = R.id.ivWifi5GArrow;
      ImageView ivWifi5GArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivWifi5GArrow == null) {
        break missingId;
      }

      id = R.id.ivWifi5GIcon;
      ImageView ivWifi5GIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWifi5GIcon == null) {
        break missingId;
      }

      id = R.id.ivWifiOptimizeArrow;
      ImageView ivWifiOptimizeArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivWifiOptimizeArrow == null) {
        break missingId;
      }

      id = R.id.ivWifiOptimizeIcon;
      ImageView ivWifiOptimizeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWifiOptimizeIcon == null) {
        break missingId;
      }

      id = R.id.llActionButtons;
      LinearLayout llActionButtons = ViewBindings.findChildViewById(rootView, id);
      if (llActionButtons == null) {
        break missingId;
      }

      id = R.id.llActionCard;
      LinearLayout llActionCard = ViewBindings.findChildViewById(rootView, id);
      if (llActionCard == null) {
        break missingId;
      }

      id = R.id.llAdvancedSettings;
      LinearLayout llAdvancedSettings = ViewBindings.findChildViewById(rootView, id);
      if (llAdvancedSettings == null) {
        break missingId;
      }

      id = R.id.llAdvancedSettingsCard;
      LinearLayout llAdvancedSettingsCard = ViewBindings.findChildViewById(rootView, id);
      if (llAdvancedSettingsCard == null) {
        break missingId;
      }

      id = R.id.llAdvancedSettingsInfo;
      LinearLayout llAdvancedSettingsInfo = ViewBindings.findChildViewById(rootView, id);
      if (llAdvancedSettingsInfo == null) {
        break missingId;
      }

      id = R.id.llDeviceInfo;
      // llDeviceInfo is looked up as a FrameLayout despite its prefix. A LinearLayout under this
      // id would throw ClassCastException here.
      FrameLayout llDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceInfo == null) {
        break missingId;
      }

      id = R.id.llDeviceName;
      LinearLayout llDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceName == null) {
        break missingId;
      }

      id = R.id.llIccidItem;
      LinearLayout llIccidItem = ViewBindings.findChildViewById(rootView, id);
      if (llIccidItem == null) {
        break missingId;
      }

      id = R.id.llImei1Row;
      LinearLayout llImei1Row = ViewBindings.findChildViewById(rootView, id);
      if (llImei1Row == null) {
        break missingId;
      }

      id = R.id.llImeiItem;
      LinearLayout llImeiItem = ViewBindings.findChildViewById(rootView, id);
      if (llImeiItem == null) {
        break missingId;
      }

      id = R.id.llInfoItems;
      LinearLayout llInfoItems = ViewBindings.findChildViewById(rootView, id);
      if (llInfoItems == null) {
        break missingId;
      }

      id = R.id.llLinkInfo;
      LinearLayout llLinkInfo = ViewBindings.findChildViewById(rootView, id);
      if (llLinkInfo == null) {
        break missingId;
      }

      id = R.id.llLinkManage;
      LinearLayout llLinkManage = ViewBindings.findChildViewById(rootView, id);
      if (llLinkManage == null) {
        break missingId;
      }

      id = R.id.llLinkManageCard;
      LinearLayout llLinkManageCard = ViewBindings.findChildViewById(rootView, id);
      if (llLinkManageCard == null) {
        break missingId;
      }

      id = R.id.llOta;
      LinearLayout llOta = ViewBindings.findChildViewById(rootView, id);
      if (llOta == null) {
        break missingId;
      }

      id = R.id.llOtaCard;
      LinearLayout llOtaCard = ViewBindings.findChildViewById(rootView, id);
      if (llOtaCard == null) {
        break missingId;
      }

      id = R.id.llOtaInfo;
      LinearLayout llOtaInfo = ViewBindings.findChildViewById(rootView, id);
      if (llOtaInfo == null) {
        break missingId;
      }

      // The root is used for llRoot instead of an id lookup, so llRoot can never be reported
      // missing. The cast throws ClassCastException when the root is not a LinearLayout. Because
      // it sits after the llOtaInfo check, a missing view among the earlier ids is reported first,
      // and the lookups after this point never run for such a root.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.llSleep;
      LinearLayout llSleep = ViewBindings.findChildViewById(rootView, id);
      if (llSleep == null) {
        break missingId;
      }

      id = R.id.llSleepCard;
      LinearLayout llSleepCard = ViewBindings.findChildViewById(rootView, id);
      if (llSleepCard == null) {
        break missingId;
      }

      id = R.id.llSleepInfo;
      LinearLayout llSleepInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSleepInfo == null) {
        break missingId;
      }

      id = R.id.llSwitchSim;
      LinearLayout llSwitchSim = ViewBindings.findChildViewById(rootView, id);
      if (llSwitchSim == null) {
        break missingId;
      }

      id = R.id.llSwitchSimCard;
      LinearLayout llSwitchSimCard = ViewBindings.findChildViewById(rootView, id);
      if (llSwitchSimCard == null) {
        break missingId;
      }

      id = R.id.llSwitchSimInfo;
      LinearLayout llSwitchSimInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSwitchSimInfo == null) {
        break missingId;
      }

      id = R.id.llWebUrl;
      LinearLayout llWebUrl = ViewBindings.findChildViewById(rootView, id);
      if (llWebUrl == null) {
        break missingId;
      }

      id = R.id.llWebUrlCard;
      LinearLayout llWebUrlCard = ViewBindings.findChildViewById(rootView, id);
      if (llWebUrlCard == null) {
        break missingId;
      }

      id = R.id.llWebUrlInfo;
      LinearLayout llWebUrlInfo = ViewBindings.findChildViewById(rootView, id);
      if (llWebUrlInfo == null) {
        break missingId;
      }

      id = R.id.llWifi4G;
      LinearLayout llWifi4G = ViewBindings.findChildViewById(rootView, id);
      if (llWifi4G == null) {
        break missingId;
      }

      id = R.id.llWifi4GInfo;
      LinearLayout llWifi4GInfo = ViewBindings.findChildViewById(rootView, id);
      if (llWifi4GInfo == null) {
        break missingId;
      }

      id = R.id.llWifi5G;
      LinearLayout llWifi5G = ViewBindings.findChildViewById(rootView, id);
      if (llWifi5G == null) {
        break missingId;
      }

      id = R.id.llWifi5GInfo;
      LinearLayout llWifi5GInfo = ViewBindings.findChildViewById(rootView, id);
      if (llWifi5GInfo == null) {
        break missingId;
      }

      id = R.id.llWifiCard;
      LinearLayout llWifiCard = ViewBindings.findChildViewById(rootView, id);
      if (llWifiCard == null) {
        break missingId;
      }

      id = R.id.llWifiOptimize;
      LinearLayout llWifiOptimize = ViewBindings.findChildViewById(rootView, id);
      if (llWifiOptimize == null) {
        break missingId;
      }

      id = R.id.llWifiOptimizeCard;
      LinearLayout llWifiOptimizeCard = ViewBindings.findChildViewById(rootView, id);
      if (llWifiOptimizeCard == null) {
        break missingId;
      }

      id = R.id.llWifiOptimizeInfo;
      LinearLayout llWifiOptimizeInfo = ViewBindings.findChildViewById(rootView, id);
      if (llWifiOptimizeInfo == null) {
        break missingId;
      }

      // Expects a real ScrollView under this id; any other container class throws
      // ClassCastException here.
      id = R.id.svContent;
      ScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      // Looked up as a LinearLayout even though its prefix matches svContent; the layout element
      // must be a LinearLayout or a subclass of it.
      id = R.id.svContentOther;
      LinearLayout svContentOther = ViewBindings.findChildViewById(rootView, id);
      if (svContentOther == null) {
        break missingId;
      }

      // The underscored id title_bar_content must match the layout exactly; the field name alone
      // does not show this spelling.
      id = R.id.title_bar_content;
      RelativeLayout titleBarContent = ViewBindings.findChildViewById(rootView, id);
      if (titleBarContent == null) {
        break missingId;
      }

      id = R.id.tvAddDeviceLabel;
      TextView tvAddDeviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAddDeviceLabel == null) {
        break missingId;
      }

      id = R.id.tvAdvancedSettingsName;
      TextView tvAdvancedSettingsName = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvancedSettingsName == null) {
        break missingId;
      }

      id = R.id.tvAdvancedSettingsSub;
      TextView tvAdvancedSettingsSub = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvancedSettingsSub == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvFactoryResetTitle;
      TextView tvFactoryResetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFactoryResetTitle == null) {
        break missingId;
      }

      id = R.id.tvGoToLogLabel;
      TextView tvGoToLogLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvGoToLogLabel == null) {
        break missingId;
      }

      id = R.id.tvIccidLabel;
      TextView tvIccidLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvIccidLabel == null) {
        break missingId;
      }

      id = R.id.tvIccidValue;
      TextView tvIccidValue = ViewBindings.findChildViewById(rootView, id);
      if (tvIccidValue == null) {
        break missingId;
      }

      id = R.id.tvImei1Value;
      TextView tvImei1Value = ViewBindings.findChildViewById(rootView, id);
      if (tvImei1Value == null) {
        break missingId;
      }

      // Required even when the device reports a single IMEI, matching the ivCopyImei2 lookup
      // above.
      id = R.id.tvImei2Value;
      TextView tvImei2Value = ViewBindings.findChildViewById(rootView, id);
      if (tvImei2Value == null) {
        break missingId;
      }

      id = R.id.tvImeiLabel;
      TextView tvImeiLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvImeiLabel == null) {
        break missingId;
      }

      id = R.id.tvLinkName;
      TextView tvLinkName = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkName == null) {
        break missingId;
      }

      id = R.id.tvLinkSub;
      TextView tvLinkSub = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkSub == null) {
        break missingId;
      }

      id = R.id.tvOtaName;
      TextView tvOtaName = ViewBindings.findChildViewById(rootView, id);
      if (tvOtaName == null) {
        break missingId;
      }

      id = R.id.tvOtaSub;
      TextView tvOtaSub = ViewBindings.findChildViewById(rootView, id);
      if (tvOtaSub == null) {
        break missingId;
      }

      id = R.id.tvOtaTips;
      TextView tvOtaTips = ViewBindings.findChildViewById(rootView, id);
      if (tvOtaTips == null) {
        break missingId;
      }

      id = R.id.tvPoweroffTitle;
      TextView tvPoweroffTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPoweroffTitle == null) {
        break missingId;
      }

      id = R.id.tvRestartTitle;
      TextView tvRestartTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRestartTitle == null) {
        break missingId;
      }

      id = R.id.tvSleepName;
      TextView tvSleepName = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepName == null) {
        break missingId;
      }

      id = R.id.tvSleepSub;
      TextView tvSleepSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepSub == null) {
        break missingId;
      }

      id = R.id.tvSwitchSimName;
      TextView tvSwitchSimName = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchSimName == null) {
        break missingId;
      }

      id = R.id.tvSwitchSimSub;
      TextView tvSwitchSimSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchSimSub == null) {
        break missingId;
      }

      id = R.id.tvWebUrlName;
      TextView tvWebUrlName = ViewBindings.findChildViewById(rootView, id);
      if (tvWebUrlName == null) {
        break missingId;
      }

      id = R.id.tvWebUrlSub;
      TextView tvWebUrlSub = ViewBindings.findChildViewById(rootView, id);
      if (tvWebUrlSub == null) {
        break missingId;
      }

      id = R.id.tvWifi4GName;
      TextView tvWifi4GName = ViewBindings.findChildViewById(rootView, id);
      if (tvWifi4GName == null) {
        break missingId;
      }

      id = R.id.tvWifi4GSub;
      TextView tvWifi4GSub = ViewBindings.findChildViewById(rootView, id);
      if (tvWifi4GSub == null) {
        break missingId;
      }

      id = R.id.tvWifi5GName;
      TextView tvWifi5GName = ViewBindings.findChildViewById(rootView, id);
      if (tvWifi5GName == null) {
        break missingId;
      }

      id = R.id.tvWifi5GSub;
      TextView tvWifi5GSub = ViewBindings.findChildViewById(rootView, id);
      if (tvWifi5GSub == null) {
        break missingId;
      }

      id = R.id.tvWifiOptimizeName;
      TextView tvWifiOptimizeName = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiOptimizeName == null) {
        break missingId;
      }

      id = R.id.tvWifiOptimizeSub;
      TextView tvWifiOptimizeSub = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiOptimizeSub == null) {
        break missingId;
      }

      id = R.id.viewDeviceInfoDivider;
      View viewDeviceInfoDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDeviceInfoDivider == null) {
        break missingId;
      }

      id = R.id.viewDeviceInfoGradient;
      // Assigned to the app's background view class, so the layout must declare that class or a
      // subclass under this id, otherwise this line throws ClassCastException.
      DeviceInfoCardBackgroundView viewDeviceInfoGradient = ViewBindings.findChildViewById(rootView, id);
      if (viewDeviceInfoGradient == null) {
        break missingId;
      }

      // The last lookup. Reaching the return below means every id was found and the root was a
      // LinearLayout.
      id = R.id.viewTriangleDecoration;
      View viewTriangleDecoration = ViewBindings.findChildViewById(rootView, id);
      if (viewTriangleDecoration == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. The root appears twice, once cast for
      // the private root field and once as llRoot, so both hold the same object.
      return new FragmentDeviceManageBinding((LinearLayout) rootView, autoStatusBarView,
          btnAddDevice, btnFactoryReset, btnGoToLog, btnPoweroff, btnRestart, btnUnbind,
          flDeviceName, ivAddDeviceIcon, ivAdvancedSettingsArrow, ivAdvancedSettingsIcon, ivBack,
          ivCopyIccid, ivCopyImei1, ivCopyImei2, ivEditName, ivFactoryResetIcon, ivLinkArrow,
          ivLinkIcon, ivLogIcon, ivOtaArrow, ivOtaIcon, ivPoweroffIcon, ivRestartIcon, ivSleepArrow,
          ivSleepIcon, ivSwitchSimArrow, ivSwitchSimIcon, ivWebUrlArrow, ivWebUrlIcon,
          ivWifi4GArrow, ivWifi4GIcon, ivWifi5GArrow, ivWifi5GIcon, ivWifiOptimizeArrow,
          ivWifiOptimizeIcon, llActionButtons, llActionCard, llAdvancedSettings,
          llAdvancedSettingsCard, llAdvancedSettingsInfo, llDeviceInfo, llDeviceName, llIccidItem,
          llImei1Row, llImeiItem, llInfoItems, llLinkInfo, llLinkManage, llLinkManageCard, llOta,
          llOtaCard, llOtaInfo, llRoot, llSleep, llSleepCard, llSleepInfo, llSwitchSim,
          llSwitchSimCard, llSwitchSimInfo, llWebUrl, llWebUrlCard, llWebUrlInfo, llWifi4G,
          llWifi4GInfo, llWifi5G, llWifi5GInfo, llWifiCard, llWifiOptimize, llWifiOptimizeCard,
          llWifiOptimizeInfo, svContent, svContentOther, titleBarContent, tvAddDeviceLabel,
          tvAdvancedSettingsName, tvAdvancedSettingsSub, tvDeviceName, tvFactoryResetTitle,
          tvGoToLogLabel, tvIccidLabel, tvIccidValue, tvImei1Value, tvImei2Value, tvImeiLabel,
          tvLinkName, tvLinkSub, tvOtaName, tvOtaSub, tvOtaTips, tvPoweroffTitle, tvRestartTitle,
          tvSleepName, tvSleepSub, tvSwitchSimName, tvSwitchSimSub, tvWebUrlName, tvWebUrlSub,
          tvWifi4GName, tvWifi4GSub, tvWifi5GName, tvWifi5GSub, tvWifiOptimizeName,
          tvWifiOptimizeSub, viewDeviceInfoDivider, viewDeviceInfoGradient, viewTriangleDecoration);
    }
    // getResourceName gives the full "package:type/entry" form. For the btnRestart lookup that is
    // "com.obnotec.zliot:id/btnRestart", which points straight at the layout id rather than the
    // field name.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break. The unchecked NullPointerException needs no throws clause, so
    // inflate passes it straight to its caller, and the failure shows up at the first bind on a
    // layout whose views do not match this binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
