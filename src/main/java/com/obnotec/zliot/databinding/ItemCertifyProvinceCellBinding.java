/*
 * Binds item_certify_province_cell, whose whole layout is one TextView. That view is both the root
 * and tvProvinceName, so bind performs no child lookups and only checks and casts the given view.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obnotec.zliot.R;

public final class ItemCertifyProvinceCellBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * This is the same TextView as rootView; there is no separate child.
   */
  @NonNull
  public final TextView tvProvinceName;

  private ItemCertifyProvinceCellBinding(@NonNull TextView rootView,
      @NonNull TextView tvProvinceName) {
    this.rootView = rootView;
    this.tvProvinceName = tvProvinceName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCertifyProvinceCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCertifyProvinceCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned view is the TextView itself. The parent
    // only supplies layout parameters, and addView attaches it when requested.
    View root = inflater.inflate(R.layout.item_certify_province_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCertifyProvinceCellBinding bind(@NonNull View rootView) {
    // With no child lookup to dereference rootView, this explicit check is the only thing that
    // rejects null. Without it, a null root would be cast and stored, and getRoot() would return
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView tvProvinceName = (TextView) rootView;
    return new ItemCertifyProvinceCellBinding((TextView) rootView, tvProvinceName);
  }
}
