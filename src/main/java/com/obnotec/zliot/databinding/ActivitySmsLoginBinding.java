/*
 * Binds the SMS-login screen layout, whose root FrameLayout also serves as the fragment container,
 * so both fields hold one view. inflate builds the hierarchy from the layout and passes it to
 * bind, which only checks and casts the root.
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

public final class ActivitySmsLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same view as rootView, because bind casts the root and stores it twice.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivitySmsLoginBinding(@NonNull FrameLayout rootView,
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
  public static ActivitySmsLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmsLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sms_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmsLoginBinding bind(@NonNull View rootView) {
    // Casting null would not throw, so this check is the only thing that stops a null root from
    // reaching the @NonNull fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type fails here with ClassCastException.
    FrameLayout fragmentContainer = (FrameLayout) rootView;

    return new ActivitySmsLoginBinding((FrameLayout) rootView, fragmentContainer);
  }
}
