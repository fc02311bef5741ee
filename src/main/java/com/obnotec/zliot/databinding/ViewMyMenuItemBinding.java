/*
 * Wraps the menu-item layout, whose root is a LinearLayout, and holds references to its arrow,
 * icon, name text, divider and tips views. Callers either inflate a fresh copy, optionally adding
 * it to a parent, or bind an existing tree. Both paths end in bind, which requires all five
 * children and returns a binding only when every lookup succeeds.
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

public final class ViewMyMenuItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView menuArrow;

  @NonNull
  public final View menuDivider;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final TextView menuName;

  @NonNull
  public final View menuTips;

  private ViewMyMenuItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView menuArrow,
      @NonNull View menuDivider, @NonNull ImageView menuIcon, @NonNull TextView menuName,
      @NonNull View menuTips) {
    this.rootView = rootView;
    this.menuArrow = menuArrow;
    this.menuDivider = menuDivider;
    this.menuIcon = menuIcon;
    this.menuName = menuName;
    this.menuTips = menuTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMyMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMyMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attachToRoot false; the parent only supplies layout params, and
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.view_my_menu_item, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which therefore needs a non-null parent; the
      // root is appended as the parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMyMenuItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.menu_arrow;
      ImageView menuArrow = ViewBindings.findChildViewById(rootView, id);
      if (menuArrow == null) {
        break missingId;
      }

      id = R.id.menu_divider;
      View menuDivider = ViewBindings.findChildViewById(rootView, id);
      if (menuDivider == null) {
        break missingId;
      }

      id = R.id.menu_icon;
      ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.menu_name;
      TextView menuName = ViewBindings.findChildViewById(rootView, id);
      if (menuName == null) {
        break missingId;
      }

      id = R.id.menu_tips;
      View menuTips = ViewBindings.findChildViewById(rootView, id);
      if (menuTips == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, so binding a tree whose root is another view type
      // fails with a ClassCastException after all five lookups have succeeded.
      return new ViewMyMenuItemBinding((LinearLayout) rootView, menuArrow, menuDivider, menuIcon,
          menuName, menuTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
