/*
 * Binds a tag chip whose root is a BorderRelativeLayout holding a dot, an icon and a text. The
 * inflate overloads pass the inflated root to bind, which resolves tag_dot, tag_icon and tag_text
 * in that order. bind returns a binding only when none is null; otherwise it throws a
 * NullPointerException with the first missing name.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderRelativeLayout;

public final class ItemDeviceTagBinding implements ViewBinding {
  @NonNull
  private final BorderRelativeLayout rootView;

  /**
   * Declared as View, so the lookup accepts any view type placed under tag_dot.
   */
  @NonNull
  public final View tagDot;

  @NonNull
  public final ImageView tagIcon;

  @NonNull
  public final TextView tagText;

  private ItemDeviceTagBinding(@NonNull BorderRelativeLayout rootView, @NonNull View tagDot,
      @NonNull ImageView tagIcon, @NonNull TextView tagText) {
    this.rootView = rootView;
    this.tagDot = tagDot;
    this.tagIcon = tagIcon;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public BorderRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the chip root itself. The manual addView below needs
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_device_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceTagBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its ID before searching, so a break leaves id on the failing child. For
    // example, a missing tag_text passes the dot and icon checks and is then reported.
    missingId: {
      id = R.id.tag_dot;
      View tagDot = ViewBindings.findChildViewById(rootView, id);
      if (tagDot == null) {
        break missingId;
      }

      id = R.id.tag_icon;
      ImageView tagIcon = ViewBindings.findChildViewById(rootView, id);
      if (tagIcon == null) {
        break missingId;
      }

      id = R.id.tag_text;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      // getRoot returns this BorderRelativeLayout. The unchecked cast fails with
      // ClassCastException if the layout root is another type.
      return new ItemDeviceTagBinding((BorderRelativeLayout) rootView, tagDot, tagIcon, tagText);
    }
    // Reached only by a break. The resource name makes the missing child identifiable in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
