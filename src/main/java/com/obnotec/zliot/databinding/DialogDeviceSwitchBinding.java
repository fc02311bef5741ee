/*
 * Binds the dialog_device_switch layout to a holder for its cancel control and device list.
 * Callers get it from inflate, which inflates the layout and passes the root to bind, or directly
 * from bind. bind finds both children by ID or throws naming the absent one.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;
import com.obnotec.zliot.widget.layout.MyMaxHeightRecyclerView;

public final class DialogDeviceSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as BorderLinearLayout rather than a Button, so click handling is attached to this layout
   * view.
   */
  @NonNull
  public final BorderLinearLayout btnCancel;

  /**
   * Typed as MyMaxHeightRecyclerView, so the layout must declare that class at device_list or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MyMaxHeightRecyclerView deviceList;

  private DialogDeviceSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull BorderLinearLayout btnCancel, @NonNull MyMaxHeightRecyclerView deviceList) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.deviceList = deviceList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and has no LayoutParams from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached during inflation. attachToParent true adds the view afterwards, and that
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_device_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceSwitchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // btn_cancel is checked before device_list, so when both are missing the error names
      // btn_cancel.
      id = R.id.btn_cancel;
      BorderLinearLayout btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.device_list;
      MyMaxHeightRecyclerView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      return new DialogDeviceSwitchBinding((LinearLayout) rootView, btnCancel, deviceList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
