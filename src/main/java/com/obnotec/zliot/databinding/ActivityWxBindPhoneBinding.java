/*
 * Wraps the phone-binding screen's layout, whose root FrameLayout doubles as the fragment
 * container. inflate builds the tree from R.layout.activity_wx_bind_phone, and bind casts that
 * root without searching for children.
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

/**
 * ActivityWxBindPhoneBinding - ViewBinding
 * 微信绑定手机号页面布局
 */
public final class ActivityWxBindPhoneBinding implements ViewBinding {
  /**
   * 根布局
   */
  @NonNull
  private final FrameLayout rootView;
  /**
   * Fragment 容器
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Both fields refer to the same FrameLayout, which bind passes twice.
   */
  private ActivityWxBindPhoneBinding(@NonNull FrameLayout rootView,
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
  public static ActivityWxBindPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWxBindPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached even when a parent is given; the parent only shapes the root's
    // layout params.
    View root = inflater.inflate(R.layout.activity_wx_bind_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWxBindPhoneBinding bind(@NonNull View rootView) {
    // Casting null never throws in Java, so without this guard a null root would give a binding
    // with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    
    // A root that is not a FrameLayout fails here with ClassCastException.
    return new ActivityWxBindPhoneBinding((FrameLayout) rootView, (FrameLayout) rootView);
  }
}
