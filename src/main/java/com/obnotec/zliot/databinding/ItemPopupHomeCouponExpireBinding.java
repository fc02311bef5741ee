/*
 * Wraps the item_popup_home_coupon_expire layout: a FrameLayout root holding four TextViews.
 * Callers either call inflate, which creates the tree and delegates to bind, or call bind on a
 * tree they already have. bind looks up tv_content, tv_money, tv_money_unit and tv_sub in that
 * order. If one is not found, it throws with that view's resource name. Otherwise it builds the
 * holder, whose fields are final and set once.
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

public final class ItemPopupHomeCouponExpireBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvMoneyUnit;

  @NonNull
  public final TextView tvSub;

  private ItemPopupHomeCouponExpireBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvContent, @NonNull TextView tvMoney, @NonNull TextView tvMoneyUnit,
      @NonNull TextView tvSub) {
    this.rootView = rootView;
    this.tvContent = tvContent;
    this.tvMoney = tvMoney;
    this.tvMoneyUnit = tvMoneyUnit;
    this.tvSub = tvSub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPopupHomeCouponExpireBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root carries no parent layout params until a caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPopupHomeCouponExpireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at this step, so the returned view is the layout root and not the
    // parent.
    View root = inflater.inflate(R.layout.item_popup_home_coupon_expire, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPopupHomeCouponExpireBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id for the error message.
    int id;
    // The id variable is updated before each search, so on a break it still holds the id that was
    // not found. For example, a layout lacking tv_money_unit reports that name even if tv_sub is
    // also absent.
    missingId: {
      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_money;
      TextView tvMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_money_unit;
      TextView tvMoneyUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyUnit == null) {
        break missingId;
      }

      id = R.id.tv_sub;
      TextView tvSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSub == null) {
        break missingId;
      }

      // The FrameLayout cast on the root throws ClassCastException if the layout root changes
      // type.
      return new ItemPopupHomeCouponExpireBinding((FrameLayout) rootView, tvContent, tvMoney,
          tvMoneyUnit, tvSub);
    }
    // Converts the numeric id to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
