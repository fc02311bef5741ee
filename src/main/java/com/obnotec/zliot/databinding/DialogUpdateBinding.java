/*
 * Gives typed access to the eight child views of the dialog_update layout and its
 * BorderLinearLayout root. The inflate overloads inflate the layout and pass the root to bind.
 * bind looks up each child by id in a fixed order and builds the binding only when all of them are
 * present; otherwise it throws, naming the resource of the first missing id.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

@SuppressWarnings("ALL")
public final class DialogUpdateBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind fills it by casting, so a root of any other class fails with
   * ClassCastException.
   */
  @NonNull
  private final BorderLinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnExit;

  @NonNull
  public final TextView btnUpdate;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvProgressText;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleSub;

  /**
   * Private, so a binding can be made only by bind once all eight views are known to be non-null.
   */
  private DialogUpdateBinding(@NonNull BorderLinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnExit, @NonNull TextView btnUpdate, @NonNull ImageView ivIcon,
      @NonNull ProgressBar progressBar, @NonNull TextView tvProgressText,
      @NonNull TextView tvTitle, @NonNull TextView tvTitleSub) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnExit = btnExit;
    this.btnUpdate = btnUpdate;
    this.ivIcon = ivIcon;
    this.progressBar = progressBar;
    this.tvProgressText = tvProgressText;
    this.tvTitle = tvTitle;
    this.tvTitleSub = tvTitleSub;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater keeps the returned view as the layout root even when a parent
    // is given; the parent then only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id held in `id`.
    int id;
    // Because id is assigned before each search, a failure names the exact view. For example, if
    // btnCancel, btnExit and btnUpdate are found but ivIcon is not, id ends as R.id.ivIcon and the
    // last four lookups do not run.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnExit;
      TextView btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      TextView btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvProgressText;
      TextView tvProgressText = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleSub;
      TextView tvTitleSub = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleSub == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the root is cast here, not checked first.
      return new DialogUpdateBinding((BorderLinearLayout) rootView, btnCancel, btnExit, btnUpdate,
          ivIcon, progressBar, tvProgressText, tvTitle, tvTitleSub);
    }
    // getResourceName gives the package:type/entry form of the id for the message, and it throws
    // Resources.NotFoundException if the id is unknown to the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
