/*
 * Gives typed access to one panel's views: an EditText etImei, a FrameLayout btnScan, a
 * LinearLayout row with two ImageViews, and a LoadingButton. inflate builds the layout and passes
 * its root to bind. bind resolves six children by ID and then reuses the root itself as the panel
 * field before constructing the object. Every field is non-null once an instance exists, because
 * the constructor is private and only bind calls it.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.button.LoadingButton;

/**
 * 步骤一：输入 IMEI（含扫码、IMEI 引导）
 */
public final class IncludeAddDeviceStep1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingButton btnNextStep1;

  @NonNull
  public final FrameLayout btnScan;

  @NonNull
  public final LinearLayout btnTutorialStep1;

  @NonNull
  public final EditText etImei;

  @NonNull
  public final ImageView ivTutorialStep1Arrow;

  @NonNull
  public final ImageView ivTutorialStep1Icon;

  /**
   * Same object as rootView: bind takes it from the cast root rather than from an ID lookup, so
   * getRoot and this field are interchangeable.
   */
  @NonNull
  public final LinearLayout stepPanel1;

  private IncludeAddDeviceStep1Binding(@NonNull LinearLayout rootView,
      @NonNull LoadingButton btnNextStep1, @NonNull FrameLayout btnScan,
      @NonNull LinearLayout btnTutorialStep1, @NonNull EditText etImei,
      @NonNull ImageView ivTutorialStep1Arrow, @NonNull ImageView ivTutorialStep1Icon,
      @NonNull LinearLayout stepPanel1) {
    this.rootView = rootView;
    this.btnNextStep1 = btnNextStep1;
    this.btnScan = btnScan;
    this.btnTutorialStep1 = btnTutorialStep1;
    this.etImei = etImei;
    this.ivTutorialStep1Arrow = ivTutorialStep1Arrow;
    this.ivTutorialStep1Icon = ivTutorialStep1Icon;
    this.stepPanel1 = stepPanel1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeAddDeviceStep1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for layout params and attachToRoot stays false, with addView done here
   * when asked; attachToParent true with a null parent throws NullPointerException.
   */
  @NonNull
  public static IncludeAddDeviceStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_add_device_step1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeAddDeviceStep1Binding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id holding the ID just tried; e.g. a layout
    // lacking etImei passes the first three lookups and reports the etImei ID, skipping the rest.
    missingId: {
      id = R.id.btnNextStep1;
      LoadingButton btnNextStep1 = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep1 == null) {
        break missingId;
      }

      id = R.id.btnScan;
      FrameLayout btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.btnTutorialStep1;
      LinearLayout btnTutorialStep1 = ViewBindings.findChildViewById(rootView, id);
      if (btnTutorialStep1 == null) {
        break missingId;
      }

      id = R.id.etImei;
      EditText etImei = ViewBindings.findChildViewById(rootView, id);
      if (etImei == null) {
        break missingId;
      }

      id = R.id.ivTutorialStep1Arrow;
      ImageView ivTutorialStep1Arrow = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorialStep1Arrow == null) {
        break missingId;
      }

      id = R.id.ivTutorialStep1Icon;
      ImageView ivTutorialStep1Icon = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorialStep1Icon == null) {
        break missingId;
      }

      // The cast happens after all six lookups, so a root that is not a LinearLayout throws
      // ClassCastException only when every child was found.
      LinearLayout stepPanel1 = (LinearLayout) rootView;

      return new IncludeAddDeviceStep1Binding((LinearLayout) rootView, btnNextStep1, btnScan,
          btnTutorialStep1, etImei, ivTutorialStep1Arrow, ivTutorialStep1Icon, stepPanel1);
    }
    // Only a break reaches here, so id names the first missing view and its resource name goes
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
