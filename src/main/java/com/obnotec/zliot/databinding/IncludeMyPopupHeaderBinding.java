/*
 * Holds an ImageView and a TextView from the include_my_popup_header layout, whose root is a
 * LinearLayout. inflate produces the tree and calls bind, which resolves the two children in order
 * and throws a NullPointerException naming the first one it can't find.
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

public final class IncludeMyPopupHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This camelCase field is filled from the snake_case id iv_my_popup_close, so renaming the id in
   * the layout changes the lookup in bind, not the field.
   */
  @NonNull
  public final ImageView ivMyPopupClose;

  @NonNull
  public final TextView tvMyPopupTitle;

  private IncludeMyPopupHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivMyPopupClose, @NonNull TextView tvMyPopupTitle) {
    this.rootView = rootView;
    this.ivMyPopupClose = ivMyPopupClose;
    this.tvMyPopupTitle = tvMyPopupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeMyPopupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeMyPopupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params. The root is added to it below only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.include_my_popup_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeMyPopupHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ids here use underscores, unlike the field names, so the lookup depends on the layout
      // keeping this exact spelling.
      id = R.id.iv_my_popup_close;
      ImageView ivMyPopupClose = ViewBindings.findChildViewById(rootView, id);
      if (ivMyPopupClose == null) {
        break missingId;
      }

      id = R.id.tv_my_popup_title;
      TextView tvMyPopupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMyPopupTitle == null) {
        break missingId;
      }

      return new IncludeMyPopupHeaderBinding((LinearLayout) rootView, ivMyPopupClose,
          tvMyPopupTitle);
    }
    // Because lookups stop at the first failure, id still holds the missing view's id here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
