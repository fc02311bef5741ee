/*
 * Gives typed access to the item_coupon_horizontal layout, whose root is a RelativeLayout holding
 * one required TextView. inflate creates the tree, attaches it to a parent only when asked, and
 * passes it to bind. bind looks up that TextView, then either returns the holder or throws a
 * NullPointerException naming the missing id.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class ItemCouponHorizontalBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvCouponMoney;

  private ItemCouponHorizontalBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvCouponMoney) {
    this.rootView = rootView;
    this.tvCouponMoney = tvCouponMoney;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCouponHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCouponHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only for layout params; when attachToParent is true, the
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_coupon_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCouponHorizontalBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // There is only one lookup, so a break always means tvCouponMoney was not found.
    missingId: {
      id = R.id.tvCouponMoney;
      TextView tvCouponMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponMoney == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new ItemCouponHorizontalBinding((RelativeLayout) rootView, tvCouponMoney);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
