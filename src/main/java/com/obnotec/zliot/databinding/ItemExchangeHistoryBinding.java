/*
 * Binds one exchange history row: inflate builds R.layout.item_exchange_history and bind finds its
 * cost icon, cost, name, time and divider views under the root, then stores them in public final
 * fields. A child that cannot be found ends bind with a NullPointerException naming its id, and
 * the root must be a LinearLayout for the cast to succeed.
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

public final class ItemExchangeHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCostIcon;

  @NonNull
  public final TextView tvCost;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final View viewDivider;

  private ItemExchangeHistoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCostIcon,
      @NonNull TextView tvCost, @NonNull TextView tvName, @NonNull TextView tvTime,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.ivCostIcon = ivCostIcon;
    this.tvCost = tvCost;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExchangeHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExchangeHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachment happens below, and attachToParent
    // true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.item_exchange_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExchangeHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks here, skipping the constructor call and falling through to the
    // exception.
    missingId: {
      // Checks go in field order, so with both ivCostIcon and tvTime missing the message names
      // ivCostIcon.
      id = R.id.ivCostIcon;
      ImageView ivCostIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCostIcon == null) {
        break missingId;
      }

      id = R.id.tvCost;
      TextView tvCost = ViewBindings.findChildViewById(rootView, id);
      if (tvCost == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Typed as a plain View, so the divider can be any view class in the layout without this
      // lookup failing.
      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root cast is the last thing that can
      // fail.
      return new ItemExchangeHistoryBinding((LinearLayout) rootView, ivCostIcon, tvCost, tvName,
          tvTime, viewDivider);
    }
    // id still holds the failing lookup's id here, and getResourceName expands it into the
    // readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
