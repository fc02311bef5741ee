/*
 * Binds the dialog_no_device_im layout, a BorderLinearLayout root holding a LoadingButton and a
 * RadioGroup, into typed final fields. Inflation goes through bind, which resolves the children in
 * field order and stops at the first one that is absent, throwing an exception that names its
 * resource.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.button.LoadingButton;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class DialogNoDeviceImBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  @NonNull
  public final LoadingButton btnConfirm;

  @NonNull
  public final RadioGroup radioGroup;

  private DialogNoDeviceImBinding(@NonNull BorderLinearLayout rootView,
      @NonNull LoadingButton btnConfirm, @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoDeviceImBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoDeviceImBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root while still taking layout params from
    // parent; the optional attach is done on the next line.
    View root = inflater.inflate(R.layout.dialog_no_device_im, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoDeviceImBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so the error names the one that is missing.
    int id;
    missingId: {
      id = R.id.btnConfirm;
      LoadingButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // This line is reached only when btnConfirm was found, so if both views are missing, only
      // btnConfirm's ID appears in the error.
      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      return new DialogNoDeviceImBinding((BorderLinearLayout) rootView, btnConfirm, radioGroup);
    }
    // This line is reached only through a break, since success returns inside the block.
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
