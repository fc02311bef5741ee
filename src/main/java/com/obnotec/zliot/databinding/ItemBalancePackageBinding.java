/*
 * Binds the views of the item_balance_package layout to final fields: a FrameLayout flConfirm and
 * two text views under a FrameLayout root. inflate creates the root and calls bind. bind requires
 * all three ids, checks them in the order fl_confirm, tv_free, tv_price, and throws a
 * NullPointerException naming the first one absent.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class ItemBalancePackageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flConfirm;

  @NonNull
  public final TextView tvFree;

  @NonNull
  public final TextView tvPrice;

  private ItemBalancePackageBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flConfirm, @NonNull TextView tvFree, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.flConfirm = flConfirm;
    this.tvFree = tvFree;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBalancePackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBalancePackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_balance_package, parent, false);
    // With attachToParent true, the parent must be non-null. The view is added before bind runs,
    // so a missing id still leaves the view attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBalancePackageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // flConfirm is a FrameLayout nested inside the FrameLayout root; findChildViewById skips the
      // root, so it must be a separate child with the id fl_confirm.
      id = R.id.fl_confirm;
      FrameLayout flConfirm = ViewBindings.findChildViewById(rootView, id);
      if (flConfirm == null) {
        break missingId;
      }

      id = R.id.tv_free;
      TextView tvFree = ViewBindings.findChildViewById(rootView, id);
      if (tvFree == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after all three views are found.
      return new ItemBalancePackageBinding((FrameLayout) rootView, flConfirm, tvFree, tvPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
