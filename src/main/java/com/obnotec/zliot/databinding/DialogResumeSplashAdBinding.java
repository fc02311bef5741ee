/*
 * Binds the dialog_resume_splash_ad layout, whose only required child is the FrameLayout
 * flAmpsSplash inside a FrameLayout root. inflate routes through bind, which throws if that child
 * is absent.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class DialogResumeSplashAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A container found by ID beneath the root, so it is a different view from rootView.
   */
  @NonNull
  public final FrameLayout flAmpsSplash;

  private DialogResumeSplashAdBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flAmpsSplash) {
    this.rootView = rootView;
    this.flAmpsSplash = flAmpsSplash;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResumeSplashAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResumeSplashAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that bind sees the layout root; the view is added to the parent
    // afterwards when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_resume_splash_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResumeSplashAdBinding bind(@NonNull View rootView) {
    // With a single required view, no labeled block is used: a missing flAmpsSplash throws at once
    // with its resource name.
    int id = R.id.flAmpsSplash;
    FrameLayout flAmpsSplash = ViewBindings.findChildViewById(rootView, id);
    if (flAmpsSplash == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              rootView.getResources().getResourceName(id)));
    }

    // The cast requires the root to be a FrameLayout; any other type throws ClassCastException
    // after the child check has passed.
    return new DialogResumeSplashAdBinding((FrameLayout) rootView, flAmpsSplash);
  }
}
