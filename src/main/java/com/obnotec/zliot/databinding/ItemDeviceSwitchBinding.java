/*
 * Binds a device-switch row: a LinearLayout root with a name TextView and a divider view. bind
 * looks up device_name, then item_divider, and builds the binding once both are found. Otherwise
 * it throws a NullPointerException naming whichever was missing first.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class ItemDeviceSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deviceName;

  /**
   * Typed as plain View, so any view class under item_divider satisfies the lookup.
   */
  @NonNull
  public final View itemDivider;

  private ItemDeviceSwitchBinding(@NonNull LinearLayout rootView, @NonNull TextView deviceName,
      @NonNull View itemDivider) {
    this.rootView = rootView;
    this.deviceName = deviceName;
    this.itemDivider = itemDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the row root itself rather than the parent. Attaching is a separate
    // step that needs a non-null parent.
    View root = inflater.inflate(R.layout.item_device_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceSwitchBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search, so on a break it names the lookup that failed; with both
    // children absent, only device_name is reported.
    missingId: {
      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.item_divider;
      View itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check, so a differently typed root fails with
      // ClassCastException.
      return new ItemDeviceSwitchBinding((LinearLayout) rootView, deviceName, itemDivider);
    }
    // Reached only via a break, with id holding the failed lookup's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
