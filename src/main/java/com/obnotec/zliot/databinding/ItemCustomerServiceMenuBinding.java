/*
 * Gives typed access to the item_customer_service_menu layout: a LinearLayout root with an icon
 * and two text views. inflate builds the tree, adds it to a parent only when asked, and hands it
 * to bind. bind finds the three children in the order icon, name, sub-name, then either returns
 * the holder or throws an exception naming the first id it did not find.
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

public final class ItemCustomerServiceMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * 图标
   */
  @NonNull
  public final ImageView ivIcon;

  /**
   * 主要文字
   */
  @NonNull
  public final TextView tvName;

  /**
   * 辅助文字
   */
  @NonNull
  public final TextView tvSubName;

  /**
   * The constructor is private and is reached only from bind, once all three views are known to be
   * non-null.
   */
  private ItemCustomerServiceMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView tvName, @NonNull TextView tvSubName) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
    this.tvSubName = tvSubName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomerServiceMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomerServiceMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves the attach to addView below; a true flag with a null parent throws
    // there.
    View root = inflater.inflate(R.layout.item_customer_service_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomerServiceMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // id is updated before each lookup. For example, a layout with ivIcon and tvName but no
    // tvSubName fails with the resource name of R.id.tvSubName.
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSubName;
      TextView tvSubName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubName == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a LinearLayout.
      return new ItemCustomerServiceMenuBinding((LinearLayout) rootView, ivIcon, tvName, tvSubName);
    }
    // Turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
