/*
 * Holds the views of the dialog_video_fullscreen layout: the FrameLayout root, a close ImageView,
 * and a StandardGSYVideoPlayer. inflate builds the tree and passes its root to bind, which takes
 * flDialogRoot from the root itself and finds the other two views by ID. If either lookup fails,
 * bind throws a NullPointerException naming the missing ID, so a returned binding holds all three
 * views.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public final class DialogVideoFullscreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * flDialogRoot refers to the same object that getRoot() returns; it is a second, public handle
   * on the root.
   */
  @NonNull
  public final FrameLayout flDialogRoot;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final StandardGSYVideoPlayer videoPlayer;

  private DialogVideoFullscreenBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flDialogRoot, @NonNull ImageView ivClose,
      @NonNull StandardGSYVideoPlayer videoPlayer) {
    this.rootView = rootView;
    this.flDialogRoot = flDialogRoot;
    this.ivClose = ivClose;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies only layout params because attachToRoot is false; the addView
    // below attaches the root and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_video_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoFullscreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // The root is used as flDialogRoot without any lookup, so it can never trigger the
      // missing-ID throw. If the root is not a FrameLayout, this cast throws ClassCastException
      // before either lookup runs.
      FrameLayout flDialogRoot = (FrameLayout) rootView;
      id = R.id.iv_close;
      // With flDialogRoot taken from the root, ivClose is the first lookup, so if both children
      // are missing the exception names iv_close.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.video_player;
      // The player is assigned to its declared type, so a view with this ID of another class
      // throws ClassCastException rather than producing null.
      StandardGSYVideoPlayer videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // The root is cast a second time here, so the rootView and flDialogRoot fields end up
      // holding the same FrameLayout.
      return new DialogVideoFullscreenBinding((FrameLayout) rootView, flDialogRoot, ivClose,
          videoPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
