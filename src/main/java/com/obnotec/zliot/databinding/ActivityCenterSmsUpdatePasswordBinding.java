/*
 * Wraps the activity_center_sms_update_password layout, whose root FrameLayout is itself exposed
 * as fragmentContainer. No id lookups are needed, so bind() fails only on a null root or a root
 * that is not a FrameLayout.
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

public final class ActivityCenterSmsUpdatePasswordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivityCenterSmsUpdatePasswordBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCenterSmsUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCenterSmsUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets it supply layout params. Attaching happens only
    // through addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_center_sms_update_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCenterSmsUpdatePasswordBinding bind(@NonNull View rootView) {
    // The explicit check throws a NullPointerException naming rootView. The @NonNull annotation
    // alone does not stop a null argument at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the container, so fragmentContainer and getRoot() return the same FrameLayout. A
    // root of another type throws ClassCastException here.
    FrameLayout fragmentContainer = (FrameLayout) rootView;

    return new ActivityCenterSmsUpdatePasswordBinding((FrameLayout) rootView, fragmentContainer);
  }
}
