/*
 * Binds the dialog_location_permission layout, whose BorderLinearLayout root holds one required
 * child, itself a BorderLinearLayout. With a single lookup, bind skips the labeled block and
 * throws straight away if that child is absent.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class DialogLocationPermissionBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  @NonNull
  public final BorderLinearLayout btnOpenPermission;

  private DialogLocationPermissionBinding(@NonNull BorderLinearLayout rootView,
      @NonNull BorderLinearLayout btnOpenPermission) {
    this.rootView = rootView;
    this.btnOpenPermission = btnOpenPermission;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocationPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root, so the cast in bind holds. Attaching happens
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_location_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocationPermissionBinding bind(@NonNull View rootView) {
    int id = R.id.btn_open_permission;
    // Searches only beneath rootView; a root that is not a ViewGroup yields null and so the
    // exception below.
    BorderLinearLayout btnOpenPermission = ViewBindings.findChildViewById(rootView, id);
    if (btnOpenPermission == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(id)));
    }

    // Unchecked cast: a root of any other class throws ClassCastException.
    return new DialogLocationPermissionBinding((BorderLinearLayout) rootView, btnOpenPermission);
  }
}
