/*
 * Binds the include_certify_video_tutorial layout, whose LinearLayout root must contain a
 * FrameLayout and a StandardGSYVideoPlayer under the two ids checked in bind. inflate builds the
 * tree and passes it to bind, which either returns an instance holding both views or throws a
 * NullPointerException naming the id it could not find.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public final class IncludeCertifyVideoTutorialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flVideoPlayerWrap;

  /**
   * Typed as the library's StandardGSYVideoPlayer, so the view under this id must be that class or
   * a subclass for bind's cast to succeed.
   */
  @NonNull
  public final StandardGSYVideoPlayer videoPlayer;

  private IncludeCertifyVideoTutorialBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flVideoPlayerWrap, @NonNull StandardGSYVideoPlayer videoPlayer) {
    this.rootView = rootView;
    this.flVideoPlayerWrap = flVideoPlayerWrap;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCertifyVideoTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCertifyVideoTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root. Attachment, if
    // requested, happens just below and then requires a non-null parent.
    View root = inflater.inflate(R.layout.include_certify_video_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeCertifyVideoTutorialBinding bind(@NonNull View rootView) {
    int id;
    // flVideoPlayerWrap is checked before videoPlayer, so if both are missing the error names
    // flVideoPlayerWrap.
    missingId: {
      id = R.id.flVideoPlayerWrap;
      FrameLayout flVideoPlayerWrap = ViewBindings.findChildViewById(rootView, id);
      if (flVideoPlayerWrap == null) {
        break missingId;
      }

      id = R.id.videoPlayer;
      StandardGSYVideoPlayer videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // The cast to LinearLayout fails with a ClassCastException if the view passed to bind has a
      // different root class.
      return new IncludeCertifyVideoTutorialBinding((LinearLayout) rootView, flVideoPlayerWrap,
          videoPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
