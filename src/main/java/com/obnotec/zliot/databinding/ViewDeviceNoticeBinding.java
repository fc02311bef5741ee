/*
 * Wraps the view_device_notice layout: a LinearLayout root with two ImageViews, notice_expand_icon
 * and notice_icon, and a ViewFlipper, notice_flipper, which are exposed as camel-case fields. The
 * static inflate methods create the view tree and delegate to bind. bind checks the three children
 * in a fixed order and throws a NullPointerException for the first one absent; once built, the
 * holder's references do not change.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class ViewDeviceNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView noticeExpandIcon;

  /**
   * This view is found by the id notice_flipper; the field name differs from the resource id, so
   * look for the snake-case form in the layout.
   */
  @NonNull
  public final ViewFlipper noticeFlipper;

  @NonNull
  public final ImageView noticeIcon;

  private ViewDeviceNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView noticeExpandIcon, @NonNull ViewFlipper noticeFlipper,
      @NonNull ImageView noticeIcon) {
    this.rootView = rootView;
    this.noticeExpandIcon = noticeExpandIcon;
    this.noticeFlipper = noticeFlipper;
    this.noticeIcon = noticeIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDeviceNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach; the root lacks container-derived layout params until
    // it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDeviceNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not asked to attach; when attachToParent is true, parent must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.view_device_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDeviceNoticeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when its view is missing.
    int id;
    missingId: {
      // Lookups run in this order, so if both icons were absent the error would name
      // notice_expand_icon, not notice_icon.
      id = R.id.notice_expand_icon;
      ImageView noticeExpandIcon = ViewBindings.findChildViewById(rootView, id);
      if (noticeExpandIcon == null) {
        break missingId;
      }

      id = R.id.notice_flipper;
      ViewFlipper noticeFlipper = ViewBindings.findChildViewById(rootView, id);
      if (noticeFlipper == null) {
        break missingId;
      }

      id = R.id.notice_icon;
      ImageView noticeIcon = ViewBindings.findChildViewById(rootView, id);
      if (noticeIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ViewDeviceNoticeBinding((LinearLayout) rootView, noticeExpandIcon, noticeFlipper,
          noticeIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
