/*
 * Binds a layout whose only bound view is its ImageView root: inflate builds
 * R.layout.layout_interstitial_ad_close and bind wraps the result. No child lookup happens, so
 * ivClose and getRoot return the same object, and binding fails only on a null root or a root that
 * is not an ImageView.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obnotec.zliot.R;

public final class LayoutInterstitialAdCloseBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView ivClose;

  private LayoutInterstitialAdCloseBinding(@NonNull ImageView rootView,
      @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInterstitialAdCloseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInterstitialAdCloseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_interstitial_ad_close, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInterstitialAdCloseBinding bind(@NonNull View rootView) {
    // Checked explicitly because the @NonNull annotation is not enforced at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself serves as ivClose, so no id lookup is needed and no missing-view case
    // exists.
    ImageView ivClose = (ImageView) rootView;

    return new LayoutInterstitialAdCloseBinding((ImageView) rootView, ivClose);
  }
}
