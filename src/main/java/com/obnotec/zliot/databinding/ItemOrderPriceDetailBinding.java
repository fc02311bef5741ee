/*
 * Binds a price detail row whose LinearLayout root holds four texts: a label, a value, a unit and
 * a tip for the value. inflate loads the row layout and passes its root to bind, which finds each
 * text by ID in order and throws naming the first one missing, so a built binding always has all
 * four.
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

public final class ItemOrderPriceDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final TextView tvValue;

  @NonNull
  public final TextView tvValueTip;

  private ItemOrderPriceDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView tvLabel,
      @NonNull TextView tvUnit, @NonNull TextView tvValue, @NonNull TextView tvValueTip) {
    // All references are final and set only here, so the binding cannot be repointed at other
    // views.
    this.rootView = rootView;
    this.tvLabel = tvLabel;
    this.tvUnit = tvUnit;
    this.tvValue = tvValue;
    this.tvValueTip = tvValueTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderPriceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the row is not attached and receives no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderPriceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false here the inflater returns the row itself even when a parent is given, so bind
    // always gets the row's root.
    View root = inflater.inflate(R.layout.item_order_price_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderPriceDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported.
    int id;
    // A failed lookup jumps out of this block with id set to the ID just tried; if tvUnit is
    // missing, id is R.id.tvUnit there.
    missingId: {
      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.tvValueTip;
      TextView tvValueTip = ViewBindings.findChildViewById(rootView, id);
      if (tvValueTip == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, otherwise it throws
      // ClassCastException.
      return new ItemOrderPriceDetailBinding((LinearLayout) rootView, tvLabel, tvUnit, tvValue,
          tvValueTip);
    }
    // getResourceName converts the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
