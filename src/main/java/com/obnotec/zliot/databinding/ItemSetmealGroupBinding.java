/*
 * Wraps the item_setmeal_group layout and exposes its LinearLayout root, the llCard LinearLayout
 * and three TextViews found by id. inflate creates the view tree and passes it to bind. bind
 * checks llCard, tvName, tvPrice and tvUnit in that order, then either builds the binding or
 * throws a NullPointerException naming the first id it could not find.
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

public final class ItemSetmealGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found among the root's children, so it is a different view from getRoot. Changes meant for
   * this child must go through this field.
   */
  @NonNull
  public final LinearLayout llCard;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvUnit;

  private ItemSetmealGroupBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llCard,
      @NonNull TextView tvName, @NonNull TextView tvPrice, @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.llCard = llCard;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSetmealGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root has no container layout params and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSetmealGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the item root. When attachToParent is true,
    // the addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.item_setmeal_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSetmealGroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.llCard;
      LinearLayout llCard = ViewBindings.findChildViewById(rootView, id);
      if (llCard == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      // The cast to LinearLayout throws a ClassCastException if the bound root is of another
      // class. The argument order must follow the constructor.
      return new ItemSetmealGroupBinding((LinearLayout) rootView, llCard, tvName, tvPrice, tvUnit);
    }
    // id still holds the value of the failed lookup, and getResourceName turns it into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
