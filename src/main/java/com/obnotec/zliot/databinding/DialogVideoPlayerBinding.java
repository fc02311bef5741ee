/*
 * Collects the views of the dialog_video_player layout: the FrameLayout root, an inner FrameLayout
 * panel, a close ImageView, a ProgressBar, and a StandardGSYVideoPlayer. inflate creates the tree
 * and hands its root to bind. bind takes flDialogRoot from the root itself, then finds the other
 * four views by ID in field order. If any lookup fails, the labelled block ends and a
 * NullPointerException names the ID, so a returned binding never holds a null view.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public final class DialogVideoPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * flDialogRoot is the same object as the private root returned by getRoot(), not a separate
   * child view.
   */
  @NonNull
  public final FrameLayout flDialogRoot;

  @NonNull
  public final FrameLayout flVideoPanel;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final StandardGSYVideoPlayer videoPlayer;

  private DialogVideoPlayerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flDialogRoot,
      @NonNull FrameLayout flVideoPanel, @NonNull ImageView ivClose,
      @NonNull ProgressBar progressBar, @NonNull StandardGSYVideoPlayer videoPlayer) {
    this.rootView = rootView;
    this.flDialogRoot = flDialogRoot;
    this.flVideoPanel = flVideoPanel;
    this.ivClose = ivClose;
    this.progressBar = progressBar;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflater from attaching the view; it is attached only by the
    // addView below, which fails if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dialog_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Only the four looked-up views can fail. For example, if fl_video_panel and iv_close are
    // found but progress_bar is not, id holds progress_bar at the break, the player lookup is
    // skipped, and the message names progress_bar.
    missingId: {
      // A root that is not a FrameLayout throws ClassCastException here, before any lookup runs;
      // the root is used directly, so it can never be reported as missing.
      FrameLayout flDialogRoot = (FrameLayout) rootView;
      id = R.id.fl_video_panel;
      FrameLayout flVideoPanel = ViewBindings.findChildViewById(rootView, id);
      if (flVideoPanel == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.video_player;
      // The declared type sets the cast, so a view with this ID of another class throws
      // ClassCastException here instead of breaking out.
      StandardGSYVideoPlayer videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // rootView and flDialogRoot receive the same FrameLayout; the two FrameLayout parameters
      // after it must stay in this order to match the constructor.
      return new DialogVideoPlayerBinding((FrameLayout) rootView, flDialogRoot, flVideoPanel,
          ivClose, progressBar, videoPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
