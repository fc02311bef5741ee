/*
 * Holds typed references to the views of the device-info layout so callers can reach them without
 * repeated lookups. An instance comes either from one of the inflate methods, which inflate
 * R.layout.layout_device_info and pass the new root to bind, or from calling bind directly on a
 * view already inflated from that layout. bind resolves all thirty-three child views by id in a
 * single pass, and the private constructor only stores them, so every public field is non-null
 * once an instance exists. If any child is missing, no instance is created and binding ends with a
 * NullPointerException naming the first absent id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class LayoutDeviceInfoBinding implements ViewBinding {
  /**
   * Same object that was passed to bind, cast to LinearLayout there; getRoot exposes it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView batteryIcon;

  @NonNull
  public final ImageView batteryIconColumns;

  @NonNull
  public final TextView batteryPercent;

  @NonNull
  public final LinearLayout copyIccid;

  @NonNull
  public final ImageView copyIccidIcon;

  @NonNull
  public final LinearLayout copyImei;

  @NonNull
  public final ImageView copyImeiIcon;

  @NonNull
  public final TextView iccidText;

  @NonNull
  public final TextView imeiText;

  @NonNull
  public final ImageView ivSpeedEntryLiveAccel;

  @NonNull
  public final ImageView ivSpeedEntryMultiConn;

  @NonNull
  public final LinearLayout networkIcons;

  @NonNull
  public final TextView networkName;

  @NonNull
  public final BorderLinearLayout networkSwitch;

  @NonNull
  public final ImageView otaUpdateIcon;

  @NonNull
  public final LinearLayout powerArea;

  @NonNull
  public final LinearLayout powerAreaColumns;

  /**
   * Typed as plain View, so only View members such as visibility and layout params are reachable
   * without a cast; the same holds for powerBarRemainder and the four powerColumn fields.
   */
  @NonNull
  public final View powerBar;

  @NonNull
  public final BorderLinearLayout powerBarBg;

  @NonNull
  public final LinearLayout powerBarColumns;

  @NonNull
  public final View powerBarRemainder;

  /**
   * The four power columns are separate fields bound to power_column_1 through power_column_4; the
   * binding offers no array or list of them, so code that treats them as a group must name all
   * four.
   */
  @NonNull
  public final View powerColumn1;

  @NonNull
  public final View powerColumn2;

  @NonNull
  public final View powerColumn3;

  @NonNull
  public final View powerColumn4;

  @NonNull
  public final ImageView refreshIcon;

  @NonNull
  public final LinearLayout selfDeviceInfo;

  @NonNull
  public final BorderLinearLayout speedEntryLiveAccel;

  @NonNull
  public final BorderLinearLayout speedEntryMultiConn;

  /**
   * Only the RecyclerView itself is bound; this class attaches no adapter or layout manager to it.
   */
  @NonNull
  public final RecyclerView tagsContainer;

  @NonNull
  public final LinearLayout unselfDeviceInfo;

  @NonNull
  public final LinearLayout updateTimeArea;

  @NonNull
  public final TextView updateTimeText;

  /**
   * Called only from bind, after every lookup has succeeded; it stores the references unchanged
   * and checks nothing itself, so the non-null guarantee on the fields rests entirely on bind.
   */
  private LayoutDeviceInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView batteryIcon,
      @NonNull ImageView batteryIconColumns, @NonNull TextView batteryPercent,
      @NonNull LinearLayout copyIccid, @NonNull ImageView copyIccidIcon,
      @NonNull LinearLayout copyImei, @NonNull ImageView copyImeiIcon,
      @NonNull TextView iccidText, @NonNull TextView imeiText,
      @NonNull ImageView ivSpeedEntryLiveAccel, @NonNull ImageView ivSpeedEntryMultiConn,
      @NonNull LinearLayout networkIcons, @NonNull TextView networkName,
      @NonNull BorderLinearLayout networkSwitch, @NonNull ImageView otaUpdateIcon,
      @NonNull LinearLayout powerArea, @NonNull LinearLayout powerAreaColumns,
      @NonNull View powerBar, @NonNull BorderLinearLayout powerBarBg,
      @NonNull LinearLayout powerBarColumns, @NonNull View powerBarRemainder,
      @NonNull View powerColumn1, @NonNull View powerColumn2, @NonNull View powerColumn3,
      @NonNull View powerColumn4, @NonNull ImageView refreshIcon,
      @NonNull LinearLayout selfDeviceInfo, @NonNull BorderLinearLayout speedEntryLiveAccel,
      @NonNull BorderLinearLayout speedEntryMultiConn, @NonNull RecyclerView tagsContainer,
      @NonNull LinearLayout unselfDeviceInfo, @NonNull LinearLayout updateTimeArea,
      @NonNull TextView updateTimeText) {
    this.rootView = rootView;
    this.batteryIcon = batteryIcon;
    this.batteryIconColumns = batteryIconColumns;
    this.batteryPercent = batteryPercent;
    this.copyIccid = copyIccid;
    this.copyIccidIcon = copyIccidIcon;
    this.copyImei = copyImei;
    this.copyImeiIcon = copyImeiIcon;
    this.iccidText = iccidText;
    this.imeiText = imeiText;
    this.ivSpeedEntryLiveAccel = ivSpeedEntryLiveAccel;
    this.ivSpeedEntryMultiConn = ivSpeedEntryMultiConn;
    this.networkIcons = networkIcons;
    this.networkName = networkName;
    this.networkSwitch = networkSwitch;
    this.otaUpdateIcon = otaUpdateIcon;
    this.powerArea = powerArea;
    this.powerAreaColumns = powerAreaColumns;
    this.powerBar = powerBar;
    this.powerBarBg = powerBarBg;
    this.powerBarColumns = powerBarColumns;
    this.powerBarRemainder = powerBarRemainder;
    this.powerColumn1 = powerColumn1;
    this.powerColumn2 = powerColumn2;
    this.powerColumn3 = powerColumn3;
    this.powerColumn4 = powerColumn4;
    this.refreshIcon = refreshIcon;
    this.selfDeviceInfo = selfDeviceInfo;
    this.speedEntryLiveAccel = speedEntryLiveAccel;
    this.speedEntryMultiConn = speedEntryMultiConn;
    this.tagsContainer = tagsContainer;
    this.unselfDeviceInfo = unselfDeviceInfo;
    this.updateTimeArea = updateTimeArea;
    this.updateTimeText = updateTimeText;
  }

  /**
   * Narrows ViewBinding.getRoot's View return type to LinearLayout, so callers can use
   * LinearLayout members without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container and is shown only once the caller adds getRoot() to one.
   */
  @NonNull
  public static LayoutDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent lets the inflater build layout params matching that parent's type even when
   * attachToParent is false.
   */
  @NonNull
  public static LayoutDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the root object is what gets returned and
    // bound, and attaching is handled separately below.
    View root = inflater.inflate(R.layout.layout_device_info, parent, false);
    // Attaching here calls addView on parent, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById searches only the children of rootView and their descendants,
   * never rootView itself, so none of the ids below can be satisfied by the root. Lookups run in
   * the fixed order shown; for example, if battery_icon and battery_icon_columns are found but
   * battery_percent is not, id holds R.id.battery_percent when the block is left, and the
   * exception names that id even if later views are missing too.
   */
  @NonNull
  public static LayoutDeviceInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.battery_icon;
      // The lookup returns whatever type the local variable asks for without checking it, so a
      // view with this id that is not an ImageView throws ClassCastException at this assignment
      // rather than taking the missing-view path; every lookup below behaves the same way.
      ImageView batteryIcon = ViewBindings.findChildViewById(rootView, id);
      if (batteryIcon == null) {
        break missingId;
      }

      id = R.id.battery_icon_columns;
      ImageView batteryIconColumns = ViewBindings.findChildViewById(rootView, id);
      if (batteryIconColumns == null) {
        break missingId;
      }

      id = R.id.battery_percent;
      TextView batteryPercent = ViewBindings.findChildViewById(rootView, id);
      if (batteryPercent == null) {
        break missingId;
      }

      id = R.id.copy_iccid;
      LinearLayout copyIccid = ViewBindings.findChildViewById(rootView, id);
      if (copyIccid == null) {
        break missingId;
      }

      id = R.id.copy_iccid_icon;
      ImageView copyIccidIcon = ViewBindings.findChildViewById(rootView, id);
      if (copyIccidIcon == null) {
        break missingId;
      }

      id = R.id.copy_imei;
      LinearLayout copyImei = ViewBindings.findChildViewById(rootView, id);
      if (copyImei == null) {
        break missingId;
      }

      id = R.id.copy_imei_icon;
      ImageView copyImeiIcon = ViewBindings.findChildViewById(rootView, id);
      if (copyImeiIcon == null) {
        break missingId;
      }

      id = R.id.iccid_text;
      TextView iccidText = ViewBindings.findChildViewById(rootView, id);
      if (iccidText == null) {
        break missingId;
      }

      id = R.id.imei_text;
      TextView imeiText = ViewBindings.findChildViewById(rootView, id);
      if (imeiText == null) {
        break missingId;
      }

      id = R.id.iv_speed_entry_live_accel;
      ImageView ivSpeedEntryLiveAccel = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedEntryLiveAccel == null) {
        break missingId;
      }

      id = R.id.iv_speed_entry_multi_conn;
      ImageView ivSpeedEntryMultiConn = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedEntryMultiConn == null) {
        break missingId;
      }

      id = R.id.network_icons;
      LinearLayout networkIcons = ViewBindings.findChildViewById(rootView, id);
      if (networkIcons == null) {
        break missingId;
      }

      id = R.id.network_name;
      TextView networkName = ViewBindings.findChildViewById(rootView, id);
      if (networkName == null) {
        break missingId;
      }

      id = R.id.network_switch;
      // BorderLinearLayout is a project class, so the view under network_switch must be declared
      // with exactly that class or a subclass for this assignment to succeed.
      BorderLinearLayout networkSwitch = ViewBindings.findChildViewById(rootView, id);
      if (networkSwitch == null) {
        break missingId;
      }

      id = R.id.ota_update_icon;
      ImageView otaUpdateIcon = ViewBindings.findChildViewById(rootView, id);
      if (otaUpdateIcon == null) {
        break missingId;
      }

      id = R.id.power_area;
      LinearLayout powerArea = ViewBindings.findChildViewById(rootView, id);
      if (powerArea == null) {
        break missingId;
      }

      id = R.id.power_area_columns;
      LinearLayout powerAreaColumns = ViewBindings.findChildViewById(rootView, id);
      if (powerAreaColumns == null) {
        break missingId;
      }

      id = R.id.power_bar;
      // Because the variable is plain View, any view type with this id is accepted here.
      View powerBar = ViewBindings.findChildViewById(rootView, id);
      if (powerBar == null) {
        break missingId;
      }

      id = R.id.power_bar_bg;
      BorderLinearLayout powerBarBg = ViewBindings.findChildViewById(rootView, id);
      if (powerBarBg == null) {
        break missingId;
      }

      id = R.id.power_bar_columns;
      LinearLayout powerBarColumns = ViewBindings.findChildViewById(rootView, id);
      if (powerBarColumns == null) {
        break missingId;
      }

      id = R.id.power_bar_remainder;
      View powerBarRemainder = ViewBindings.findChildViewById(rootView, id);
      if (powerBarRemainder == null) {
        break missingId;
      }

      id = R.id.power_column_1;
      View powerColumn1 = ViewBindings.findChildViewById(rootView, id);
      if (powerColumn1 == null) {
        break missingId;
      }

      id = R.id.power_column_2;
      View powerColumn2 = ViewBindings.findChildViewById(rootView, id);
      if (powerColumn2 == null) {
        break missingId;
      }

      id = R.id.power_column_3;
      View powerColumn3 = ViewBindings.findChildViewById(rootView, id);
      if (powerColumn3 == null) {
        break missingId;
      }

      id = R.id.power_column_4;
      View powerColumn4 = ViewBindings.findChildViewById(rootView, id);
      if (powerColumn4 == null) {
        break missingId;
      }

      id = R.id.refresh_icon;
      ImageView refreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (refreshIcon == null) {
        break missingId;
      }

      id = R.id.self_device_info;
      LinearLayout selfDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (selfDeviceInfo == null) {
        break missingId;
      }

      id = R.id.speed_entry_live_accel;
      BorderLinearLayout speedEntryLiveAccel = ViewBindings.findChildViewById(rootView, id);
      if (speedEntryLiveAccel == null) {
        break missingId;
      }

      id = R.id.speed_entry_multi_conn;
      BorderLinearLayout speedEntryMultiConn = ViewBindings.findChildViewById(rootView, id);
      if (speedEntryMultiConn == null) {
        break missingId;
      }

      id = R.id.tags_container;
      // The view under tags_container must be a RecyclerView; it gets no further setup during
      // binding.
      RecyclerView tagsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagsContainer == null) {
        break missingId;
      }

      id = R.id.unself_device_info;
      LinearLayout unselfDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (unselfDeviceInfo == null) {
        break missingId;
      }

      id = R.id.update_time_area;
      LinearLayout updateTimeArea = ViewBindings.findChildViewById(rootView, id);
      if (updateTimeArea == null) {
        break missingId;
      }

      // Last of the thirty-three lookups; getting past this check means every child was found.
      id = R.id.update_time_text;
      TextView updateTimeText = ViewBindings.findChildViewById(rootView, id);
      if (updateTimeText == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, which is alphabetical by field
      // name, so a newly added view must go into the same position in both lists. The cast
      // requires the layout's root element to be a LinearLayout, or it throws ClassCastException
      // after all lookups have passed.
      return new LayoutDeviceInfoBinding((LinearLayout) rootView, batteryIcon, batteryIconColumns,
          batteryPercent, copyIccid, copyIccidIcon, copyImei, copyImeiIcon, iccidText, imeiText,
          ivSpeedEntryLiveAccel, ivSpeedEntryMultiConn, networkIcons, networkName, networkSwitch,
          otaUpdateIcon, powerArea, powerAreaColumns, powerBar, powerBarBg, powerBarColumns,
          powerBarRemainder, powerColumn1, powerColumn2, powerColumn3, powerColumn4, refreshIcon,
          selfDeviceInfo, speedEntryLiveAccel, speedEntryMultiConn, tagsContainer,
          unselfDeviceInfo, updateTimeArea, updateTimeText);
    }
    // Reached only through a break, with id holding the first id that was not found;
    // getResourceName turns it into its package:type/entry name so the message identifies the
    // view, and it throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding fails as a whole: no partly filled instance is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
