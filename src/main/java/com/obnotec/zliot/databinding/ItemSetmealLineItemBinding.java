/*
 * Wraps one inflated item_setmeal_line_item layout in typed references to its two LinearLayout
 * containers and nine TextViews. Both inflate overloads end in bind. A caller that already holds
 * an inflated root can call bind directly. bind looks up each child by id in a fixed order and
 * builds the binding only when all eleven are found; otherwise it throws and names the first id
 * that was absent. Once built, the object holds nothing but these final view references.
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

public final class ItemSetmealLineItemBinding implements ViewBinding {
  /**
   * bind casts the passed root to LinearLayout, so a layout whose root is another view type fails
   * there with a ClassCastException and never reaches this field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBottomTag;

  @NonNull
  public final LinearLayout llLimitedOffer;

  @NonNull
  public final TextView tvBottomMark;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvLimitedOffer;

  @NonNull
  public final TextView tvMarketingContent;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceUnit;

  @NonNull
  public final TextView tvTopTag;

  private ItemSetmealLineItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBottomTag, @NonNull LinearLayout llLimitedOffer,
      @NonNull TextView tvBottomMark, @NonNull TextView tvCountdown, @NonNull TextView tvDiscount,
      @NonNull TextView tvLimitedOffer, @NonNull TextView tvMarketingContent,
      @NonNull TextView tvName, @NonNull TextView tvPrice, @NonNull TextView tvPriceUnit,
      @NonNull TextView tvTopTag) {
    this.rootView = rootView;
    this.llBottomTag = llBottomTag;
    this.llLimitedOffer = llLimitedOffer;
    this.tvBottomMark = tvBottomMark;
    this.tvCountdown = tvCountdown;
    this.tvDiscount = tvDiscount;
    this.tvLimitedOffer = tvLimitedOffer;
    this.tvMarketingContent = tvMarketingContent;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvPriceUnit = tvPriceUnit;
    this.tvTopTag = tvTopTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSetmealLineItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSetmealLineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it. Attaching stays off so the call
    // returns the layout root rather than parent, and attaching is done by hand next.
    View root = inflater.inflate(R.layout.item_setmeal_line_item, parent, false);
    // A true attachToParent needs a non-null parent; with null, addView here throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSetmealLineItemBinding bind(@NonNull View rootView) {
    // id is set before every lookup, so after a failed lookup it still holds the id that was not
    // found.
    int id;
    // Any null lookup breaks out of this labeled block, skipping the return and reaching the
    // throw. Checks follow field order, so the first absent view is the one reported: if
    // tvCountdown and tvPrice are both missing, only tvCountdown is named.
    missingId: {
      id = R.id.llBottomTag;
      LinearLayout llBottomTag = ViewBindings.findChildViewById(rootView, id);
      if (llBottomTag == null) {
        break missingId;
      }

      id = R.id.llLimitedOffer;
      LinearLayout llLimitedOffer = ViewBindings.findChildViewById(rootView, id);
      if (llLimitedOffer == null) {
        break missingId;
      }

      id = R.id.tvBottomMark;
      TextView tvBottomMark = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomMark == null) {
        break missingId;
      }

      id = R.id.tvCountdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tvLimitedOffer;
      TextView tvLimitedOffer = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitedOffer == null) {
        break missingId;
      }

      id = R.id.tvMarketingContent;
      TextView tvMarketingContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMarketingContent == null) {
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

      id = R.id.tvPriceUnit;
      TextView tvPriceUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceUnit == null) {
        break missingId;
      }

      id = R.id.tvTopTag;
      TextView tvTopTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTag == null) {
        break missingId;
      }

      return new ItemSetmealLineItemBinding((LinearLayout) rootView, llBottomTag, llLimitedOffer,
          tvBottomMark, tvCountdown, tvDiscount, tvLimitedOffer, tvMarketingContent, tvName,
          tvPrice, tvPriceUnit, tvTopTag);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
