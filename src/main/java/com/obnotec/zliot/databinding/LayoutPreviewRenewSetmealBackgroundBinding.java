/*
 * Binds a layout whose root is a ScrollView and which exposes no child views. bind only checks and
 * casts the root, so it needs no ID lookups and cannot fail on a missing child.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obnotec.zliot.R;

public final class LayoutPreviewRenewSetmealBackgroundBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  private LayoutPreviewRenewSetmealBackgroundBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPreviewRenewSetmealBackgroundBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPreviewRenewSetmealBackgroundBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is handed to bind, so a root of another type fails there at the ScrollView
    // cast.
    View root = inflater.inflate(R.layout.layout_preview_renew_setmeal_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPreviewRenewSetmealBackgroundBinding bind(@NonNull View rootView) {
    // Fails early with a plain "rootView" message; any other view that is not a ScrollView throws
    // ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutPreviewRenewSetmealBackgroundBinding((ScrollView) rootView);
  }
}
