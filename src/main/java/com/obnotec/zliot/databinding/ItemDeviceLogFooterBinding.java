/*
 * Binds the log-list footer, a layout made of one TextView that serves as both the root and
 * tvFooter. Every inflation path goes through bind, which performs no child lookup and only
 * validates and casts the root.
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

public final class ItemDeviceLogFooterBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvFooter;

  private ItemDeviceLogFooterBinding(@NonNull TextView rootView, @NonNull TextView tvFooter) {
    this.rootView = rootView;
    this.tvFooter = tvFooter;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceLogFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceLogFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater hands back the TextView itself; a given parent only
    // shapes its layout params. The optional addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.item_device_log_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceLogFooterBinding bind(@NonNull View rootView) {
    // A null argument ends in a NullPointerException carrying only the word rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The unchecked cast means a footer layout whose root is not a TextView fails with
    // ClassCastException.
    TextView tvFooter = (TextView) rootView;

    return new ItemDeviceLogFooterBinding((TextView) rootView, tvFooter);
  }
}
