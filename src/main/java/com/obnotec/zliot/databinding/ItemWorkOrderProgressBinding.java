/*
 * Wraps one inflated item_work_order_progress layout in typed references to a divider view and
 * four TextViews. Both inflate overloads end in bind, and a caller with an already inflated root
 * may call bind itself. bind checks the five children in field order and builds the binding only
 * when all exist. Otherwise it throws a NullPointerException that names the first id it could not
 * find.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class ItemWorkOrderProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so a view of any class under this id satisfies the lookup.
   */
  @NonNull
  public final View dividerBottom;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTemplateName;

  @NonNull
  public final TextView tvUpdateTime;

  @NonNull
  public final TextView tvValidityHint;

  private ItemWorkOrderProgressBinding(@NonNull LinearLayout rootView, @NonNull View dividerBottom,
      @NonNull TextView tvStatus, @NonNull TextView tvTemplateName, @NonNull TextView tvUpdateTime,
      @NonNull TextView tvValidityHint) {
    this.rootView = rootView;
    this.dividerBottom = dividerBottom;
    this.tvStatus = tvStatus;
    this.tvTemplateName = tvTemplateName;
    this.tvUpdateTime = tvUpdateTime;
    this.tvValidityHint = tvValidityHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWorkOrderProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWorkOrderProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so the layout root, not parent, comes back. Attaching is done next and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_work_order_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWorkOrderProgressBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this labeled block to the throw, with id still holding the view
    // that was missing.
    missingId: {
      id = R.id.dividerBottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTemplateName;
      TextView tvTemplateName = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateName == null) {
        break missingId;
      }

      id = R.id.tvUpdateTime;
      TextView tvUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTime == null) {
        break missingId;
      }

      id = R.id.tvValidityHint;
      TextView tvValidityHint = ViewBindings.findChildViewById(rootView, id);
      if (tvValidityHint == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws a ClassCastException here.
      return new ItemWorkOrderProgressBinding((LinearLayout) rootView, dividerBottom, tvStatus,
          tvTemplateName, tvUpdateTime, tvValidityHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
