/*
 * Binds the tooltip popup layout: a LinearLayout root with an arrow ImageView and a content
 * TextView. bind looks up both by id and throws a NullPointerException naming the first one that
 * is absent. inflate builds the layout and then calls bind.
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

public final class PopupTooltipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivTooltipArrow;

  @NonNull
  public final TextView tvTooltipContent;

  private PopupTooltipBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivTooltipArrow,
      @NonNull TextView tvTooltipContent) {
    this.rootView = rootView;
    this.ivTooltipArrow = ivTooltipArrow;
    this.tvTooltipContent = tvTooltipContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the parent must be non-null, because the view is added with
    // addView after inflating.
    View root = inflater.inflate(R.layout.popup_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupTooltipBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // These ids are camelCase, unlike the snake_case ids in the other layouts. The field names
      // therefore match them directly, and a missing-view message shows the camelCase name.
      id = R.id.ivTooltipArrow;
      ImageView ivTooltipArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivTooltipArrow == null) {
        break missingId;
      }

      id = R.id.tvTooltipContent;
      TextView tvTooltipContent = ViewBindings.findChildViewById(rootView, id);
      if (tvTooltipContent == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. Any other root type throws
      // ClassCastException here, after both lookups have passed.
      return new PopupTooltipBinding((LinearLayout) rootView, ivTooltipArrow, tvTooltipContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
