/*
 * Collects the views of the dialog_user_info_reward layout: a LinearLayout root and two ImageViews
 * found by ID. inflate builds the tree and passes the root to bind, which checks ivClose first and
 * then ivRewardImage, and constructs the holder only when both exist. The first ID that cannot be
 * found is named in the thrown NullPointerException, and both fields are final, so a binding never
 * points at a missing view.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class DialogUserInfoRewardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivRewardImage;

  private DialogUserInfoRewardBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivRewardImage) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivRewardImage = ivRewardImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserInfoRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserInfoRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets a given parent supply layout params without adding the view; the
    // addView below attaches it only when requested, and it needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_user_info_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserInfoRewardBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // id is reassigned before each lookup, so it always holds the ID that failed. For example, if
    // iv_close is found but iv_reward_image is not, the second break leaves id at iv_reward_image,
    // and that name appears in the message.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_reward_image;
      ImageView ivRewardImage = ViewBindings.findChildViewById(rootView, id);
      if (ivRewardImage == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException after both
      // children were found.
      return new DialogUserInfoRewardBinding((LinearLayout) rootView, ivClose, ivRewardImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
