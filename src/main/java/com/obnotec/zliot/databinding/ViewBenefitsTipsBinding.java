/*
 * Binds the view_benefits_tips layout, whose LinearLayout root holds two ImageViews with ids
 * ivClose and ivIcon and a TextView with id tvTips. inflate creates the layout and passes it to
 * bind. bind resolves the children in order and stops with a NullPointerException naming the first
 * absent id; otherwise it stores them in final fields that callers read directly.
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

public final class ViewBenefitsTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivIcon;

  /**
   * This is the same object as the private rootView; it is exposed under this name rather than
   * found by id.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView tvTips;

  private ViewBenefitsTipsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivIcon, @NonNull LinearLayout root, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivIcon = ivIcon;
    this.root = root;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBenefitsTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBenefitsTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; when attachToParent is true, parent
    // must be non-null for the addView below.
    View root = inflater.inflate(R.layout.view_benefits_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBenefitsTipsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when its view is missing.
    int id;
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // No lookup is needed for root because it is the passed view itself, so it cannot be
      // missing. The cast still fails with ClassCastException if that view is not a LinearLayout.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new ViewBenefitsTipsBinding((LinearLayout) rootView, ivClose, ivIcon, root, tvTips);
    }
    // id still holds the constant set just before the failed lookup, so the message names that
    // view. For example, a layout lacking only tvTips gets past both image views and reports
    // tvTips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
