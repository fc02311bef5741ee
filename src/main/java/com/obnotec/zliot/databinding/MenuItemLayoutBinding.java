/*
 * Binds the menu item layout: a FrameLayout root holding a BorderLinearLayout bubble, a
 * LinearLayout content container, an icon and two TextViews, menuTitle and menuSubName. Instances
 * come only from bind, called directly or through inflate. Every view held is non-null, because
 * bind throws before construction when any id is not found below the root.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class MenuItemLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BorderLinearLayout menuBubble;

  @NonNull
  public final LinearLayout menuContent;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final TextView menuSubName;

  @NonNull
  public final TextView menuTitle;

  /**
   * The constructor only stores the references, so all validation lives in bind.
   */
  private MenuItemLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull BorderLinearLayout menuBubble, @NonNull LinearLayout menuContent,
      @NonNull ImageView menuIcon, @NonNull TextView menuSubName, @NonNull TextView menuTitle) {
    this.rootView = rootView;
    this.menuBubble = menuBubble;
    this.menuContent = menuContent;
    this.menuIcon = menuIcon;
    this.menuSubName = menuSubName;
    this.menuTitle = menuTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives the root proper layout parameters even when it is not
    // attached. When attachToParent is true, the parent must be non-null.
    View root = inflater.inflate(R.layout.menu_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order, and the first null breaks out of the block with id naming that
    // view. For example, if both menu_icon and menu_title were absent, the error would name
    // menu_icon.
    missingId: {
      id = R.id.menu_bubble;
      BorderLinearLayout menuBubble = ViewBindings.findChildViewById(rootView, id);
      if (menuBubble == null) {
        break missingId;
      }

      id = R.id.menu_content;
      LinearLayout menuContent = ViewBindings.findChildViewById(rootView, id);
      if (menuContent == null) {
        break missingId;
      }

      id = R.id.menu_icon;
      ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.menu_sub_name;
      TextView menuSubName = ViewBindings.findChildViewById(rootView, id);
      if (menuSubName == null) {
        break missingId;
      }

      id = R.id.menu_title;
      TextView menuTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuTitle == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all five views are found. A root of another
      // type throws ClassCastException here.
      return new MenuItemLayoutBinding((FrameLayout) rootView, menuBubble, menuContent, menuIcon,
          menuSubName, menuTitle);
    }
    // The numeric id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
