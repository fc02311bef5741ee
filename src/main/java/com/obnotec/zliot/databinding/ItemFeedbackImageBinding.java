/*
 * Binds one feedback image tile whose root is a FrameLayout holding a delete control and the image
 * view. inflate builds R.layout.item_feedback_image and passes it to bind, which finds both
 * children by id and throws a NullPointerException naming the first one absent.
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

public final class ItemFeedbackImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Held as a FrameLayout, not a Button; the layout must declare btn_delete_image with that type
   * or later use will break.
   */
  @NonNull
  public final FrameLayout btnDeleteImage;

  @NonNull
  public final ImageView ivFeedbackImage;

  private ItemFeedbackImageBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout btnDeleteImage, @NonNull ImageView ivFeedbackImage) {
    this.rootView = rootView;
    this.btnDeleteImage = btnDeleteImage;
    this.ivFeedbackImage = ivFeedbackImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedbackImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedbackImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_feedback_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedbackImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The delete control is checked first, so if both children are missing the message names
      // btn_delete_image.
      id = R.id.btn_delete_image;
      FrameLayout btnDeleteImage = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteImage == null) {
        break missingId;
      }

      id = R.id.iv_feedback_image;
      ImageView ivFeedbackImage = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedbackImage == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a FrameLayout.
      return new ItemFeedbackImageBinding((FrameLayout) rootView, btnDeleteImage, ivFeedbackImage);
    }
    // Names the id of the lookup that failed, in resource name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
