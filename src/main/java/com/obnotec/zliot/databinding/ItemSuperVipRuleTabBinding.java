/*
 * Wraps the item_super_vip_rule_tab layout, a FrameLayout root that holds an iconContainer
 * FrameLayout and an ivTabIcon ImageView. inflate builds the tree and delegates to bind. bind
 * looks up both children and throws with the missing id's resource name if either is absent.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class ItemSuperVipRuleTabBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout iconContainer;

  @NonNull
  public final ImageView ivTabIcon;

  private ItemSuperVipRuleTabBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout iconContainer, @NonNull ImageView ivTabIcon) {
    this.rootView = rootView;
    this.iconContainer = iconContainer;
    this.ivTabIcon = ivTabIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSuperVipRuleTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSuperVipRuleTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false, so the tree is attached only by the explicit addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_super_vip_rule_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSuperVipRuleTabBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    // iconContainer is checked first, so when both children are missing the error names
    // iconContainer.
    missingId: {
      id = R.id.iconContainer;
      FrameLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.ivTabIcon;
      ImageView ivTabIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTabIcon == null) {
        break missingId;
      }

      // The cast requires the root itself to be a FrameLayout; a different root class throws a
      // ClassCastException instead of the missing-view error.
      return new ItemSuperVipRuleTabBinding((FrameLayout) rootView, iconContainer, ivTabIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
