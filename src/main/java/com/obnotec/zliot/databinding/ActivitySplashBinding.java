/*
 * Binds the splash screen layout's four required children to typed fields: a frame, an image view,
 * a skip container and its label. inflate builds the hierarchy from the splash layout and passes
 * it to bind. bind looks each child up by ID in a fixed order and stops at the first one that is
 * missing, throwing a NullPointerException that names it.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flAmpsSplash;

  @NonNull
  public final ImageView ivAdvert;

  /**
   * Typed as a BorderLinearLayout container, not a text view; its text is held separately in
   * tvSkipText.
   */
  @NonNull
  public final BorderLinearLayout tvSkip;

  @NonNull
  public final TextView tvSkipText;

  private ActivitySplashBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flAmpsSplash, @NonNull ImageView ivAdvert,
      @NonNull BorderLinearLayout tvSkip, @NonNull TextView tvSkipText) {
    this.rootView = rootView;
    this.flAmpsSplash = flAmpsSplash;
    this.ivAdvert = ivAdvert;
    this.tvSkip = tvSkip;
    this.tvSkipText = tvSkipText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; the root is added by hand below, so parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the current lookup, so after a break it holds the first ID that was not found, and
    // none of the lookups after it run.
    missingId: {
      id = R.id.flAmpsSplash;
      FrameLayout flAmpsSplash = ViewBindings.findChildViewById(rootView, id);
      if (flAmpsSplash == null) {
        break missingId;
      }

      id = R.id.iv_advert;
      ImageView ivAdvert = ViewBindings.findChildViewById(rootView, id);
      if (ivAdvert == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      BorderLinearLayout tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = R.id.tv_skip_text;
      TextView tvSkipText = ViewBindings.findChildViewById(rootView, id);
      if (tvSkipText == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a root that is not a FrameLayout
      // fails here with ClassCastException.
      return new ActivitySplashBinding((FrameLayout) rootView, flAmpsSplash, ivAdvert, tvSkip,
          tvSkipText);
    }
    // Converts the failing ID into its resource name for the message; an ID with no name would
    // instead throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
