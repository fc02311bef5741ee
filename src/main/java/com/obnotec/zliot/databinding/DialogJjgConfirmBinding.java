/*
 * Binds the dialog_jjg_confirm layout, whose root is a LinearLayout. inflate builds the tree, and
 * bind looks up seven required children, including cancel and confirm texts, a close image, a
 * title and two message lines, then passes them to the private constructor. Fields are set once
 * and never change; a missing child makes bind throw with its resource name.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class DialogJjgConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llMessageContainer;

  @NonNull
  public final TextView tvMessageLine1;

  @NonNull
  public final TextView tvMessageLine2;

  @NonNull
  public final TextView tvTitle;

  private DialogJjgConfirmBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull ImageView ivClose,
      @NonNull LinearLayout llMessageContainer, @NonNull TextView tvMessageLine1,
      @NonNull TextView tvMessageLine2, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.ivClose = ivClose;
    this.llMessageContainer = llMessageContainer;
    this.tvMessageLine1 = tvMessageLine1;
    this.tvMessageLine2 = tvMessageLine2;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogJjgConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogJjgConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false keeps the return value the layout root even when a parent is given; the parent
    // then only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_jjg_confirm, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogJjgConfirmBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Seven lookups run in field order, stopping at the first null. If both btn_cancel and
    // btn_confirm are missing, only btn_cancel is reported, because the search ends there.
    missingId: {
      id = R.id.btn_cancel;
      // findChildViewById looks only below rootView, so an id placed on the root element itself is
      // not found and counts as missing.
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_message_container;
      LinearLayout llMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (llMessageContainer == null) {
        break missingId;
      }

      id = R.id.tv_message_line1;
      TextView tvMessageLine1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageLine1 == null) {
        break missingId;
      }

      id = R.id.tv_message_line2;
      TextView tvMessageLine2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageLine2 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast is unchecked: the layout root must be a LinearLayout, the type getRoot returns.
      return new DialogJjgConfirmBinding((LinearLayout) rootView, btnCancel, btnConfirm, ivClose,
          llMessageContainer, tvMessageLine1, tvMessageLine2, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
