/*
 * Wraps one inflated device-link row whose root is a LinearLayout and exposes each named child
 * view as a final field, so callers reach the row's views without repeated lookups. Both inflate
 * overloads lead into bind, which resolves the children in a fixed order and builds the object
 * only when every one is present. Otherwise bind throws a NullPointerException naming the first
 * missing ID. The root also serves as llItem, so getRoot and llItem return the same view.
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
import com.obnotec.zliot.weiget.IconTextView;

public final class ItemDeviceLinkBinding implements ViewBinding {
  /**
   * Root of the row, exposed only through getRoot. bind casts it to LinearLayout without a check,
   * so a layout whose root is another type fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconTextView ivActionBlacklistIcon;

  @NonNull
  public final IconTextView ivActionWhitelistIcon;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final LinearLayout llActionBlacklist;

  @NonNull
  public final LinearLayout llActionWhitelist;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final TextView tvActionBlacklist;

  @NonNull
  public final TextView tvActionWhitelist;

  @NonNull
  public final TextView tvDeviceName;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found.
   */
  private ItemDeviceLinkBinding(@NonNull LinearLayout rootView,
      @NonNull IconTextView ivActionBlacklistIcon, @NonNull IconTextView ivActionWhitelistIcon,
      @NonNull ImageView ivEdit, @NonNull LinearLayout llActionBlacklist,
      @NonNull LinearLayout llActionWhitelist, @NonNull LinearLayout llItem,
      @NonNull LinearLayout llName, @NonNull TextView tvActionBlacklist,
      @NonNull TextView tvActionWhitelist, @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.ivActionBlacklistIcon = ivActionBlacklistIcon;
    this.ivActionWhitelistIcon = ivActionWhitelistIcon;
    this.ivEdit = ivEdit;
    this.llActionBlacklist = llActionBlacklist;
    this.llActionWhitelist = llActionWhitelist;
    this.llItem = llItem;
    this.llName = llName;
    this.tvActionBlacklist = tvActionBlacklist;
    this.tvActionWhitelist = tvActionWhitelist;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceLinkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the row's own root rather than the parent, which is
    // what bind needs. A non-null parent still supplies layout params, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.item_device_link, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceLinkBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this block leaves id
    // naming the view that was not found. For example, if both ivActionBlacklistIcon and ivEdit
    // are absent, the first lookup breaks and only ivActionBlacklistIcon is reported.
    missingId: {
      id = R.id.ivActionBlacklistIcon;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when rootView is not a ViewGroup.
      IconTextView ivActionBlacklistIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivActionBlacklistIcon == null) {
        break missingId;
      }

      id = R.id.ivActionWhitelistIcon;
      IconTextView ivActionWhitelistIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivActionWhitelistIcon == null) {
        break missingId;
      }

      id = R.id.ivEdit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.llActionBlacklist;
      LinearLayout llActionBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (llActionBlacklist == null) {
        break missingId;
      }

      id = R.id.llActionWhitelist;
      LinearLayout llActionWhitelist = ViewBindings.findChildViewById(rootView, id);
      if (llActionWhitelist == null) {
        break missingId;
      }

      // There is no lookup here because the item container is the root itself, which
      // findChildViewById would not match since it searches only children.
      LinearLayout llItem = (LinearLayout) rootView;

      id = R.id.llName;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      id = R.id.tvActionBlacklist;
      TextView tvActionBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (tvActionBlacklist == null) {
        break missingId;
      }

      id = R.id.tvActionWhitelist;
      TextView tvActionWhitelist = ViewBindings.findChildViewById(rootView, id);
      if (tvActionWhitelist == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      return new ItemDeviceLinkBinding((LinearLayout) rootView, ivActionBlacklistIcon,
          ivActionWhitelistIcon, ivEdit, llActionBlacklist, llActionWhitelist, llItem, llName,
          tvActionBlacklist, tvActionWhitelist, tvDeviceName);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
