/*
 * Binds a layout whose root is a FrameLayout that doubles as the status bar container. bind only
 * checks that the root is non-null and casts it, so no child lookup can fail.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obnotec.zliot.R;

public final class LayoutStatusBarCustomBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same FrameLayout instance as rootView, so adding children here adds them to the
   * root.
   */
  @NonNull
  public final FrameLayout statusBarContainer;

  private LayoutStatusBarCustomBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout statusBarContainer) {
    this.rootView = rootView;
    this.statusBarContainer = statusBarContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStatusBarCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStatusBarCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching happens through addView
    // and requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_status_bar_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStatusBarCustomBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException.
    FrameLayout statusBarContainer = (FrameLayout) rootView;

    return new LayoutStatusBarCustomBinding((FrameLayout) rootView, statusBarContainer);
  }
}
