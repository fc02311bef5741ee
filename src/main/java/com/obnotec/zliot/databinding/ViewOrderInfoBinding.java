/*
 * Binds the order-information card, whose root is a ShadowLayout, and exposes twelve child views:
 * a top divider, a super-VIP badge made of a container, icon, text and arrow, the order title and
 * content, an effective-time row with its text, the order body and price-details containers, and
 * the total amount. inflate creates the card detached, adds it to a parent only when asked, and
 * passes it to bind. bind checks the twelve ids one after another and builds the binding only when
 * every one resolves; otherwise it throws for the first absent id.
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

import net.orandja.shadowlayout.ShadowLayout;

public final class ViewOrderInfoBinding implements ViewBinding {
  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final ImageView ivSuperVipBadgeArrow;

  @NonNull
  public final ImageView ivSuperVipBadgeIcon;

  /**
   * Container found separately from tvEffectiveTime; both must be present for bind to succeed.
   */
  @NonNull
  public final LinearLayout llEffectiveTime;

  @NonNull
  public final LinearLayout llOrderInfoBody;

  @NonNull
  public final LinearLayout llPriceDetails;

  /**
   * Badge container; its icon, text and arrow are also required and are held in their own fields.
   */
  @NonNull
  public final LinearLayout llSuperVipBadge;

  @NonNull
  public final TextView tvEffectiveTime;

  @NonNull
  public final TextView tvOrderContent;

  @NonNull
  public final TextView tvOrderTitle;

  @NonNull
  public final TextView tvSuperVipBadgeText;

  @NonNull
  public final TextView tvTotalAmount;

  /**
   * Private, so instances come only from bind; it stores the thirteen references without checking
   * them.
   */
  private ViewOrderInfoBinding(@NonNull ShadowLayout rootView, @NonNull View dividerTop,
      @NonNull ImageView ivSuperVipBadgeArrow, @NonNull ImageView ivSuperVipBadgeIcon,
      @NonNull LinearLayout llEffectiveTime, @NonNull LinearLayout llOrderInfoBody,
      @NonNull LinearLayout llPriceDetails, @NonNull LinearLayout llSuperVipBadge,
      @NonNull TextView tvEffectiveTime, @NonNull TextView tvOrderContent,
      @NonNull TextView tvOrderTitle, @NonNull TextView tvSuperVipBadgeText,
      @NonNull TextView tvTotalAmount) {
    this.rootView = rootView;
    this.dividerTop = dividerTop;
    this.ivSuperVipBadgeArrow = ivSuperVipBadgeArrow;
    this.ivSuperVipBadgeIcon = ivSuperVipBadgeIcon;
    this.llEffectiveTime = llEffectiveTime;
    this.llOrderInfoBody = llOrderInfoBody;
    this.llPriceDetails = llPriceDetails;
    this.llSuperVipBadge = llSuperVipBadge;
    this.tvEffectiveTime = tvEffectiveTime;
    this.tvOrderContent = tvOrderContent;
    this.tvOrderTitle = tvOrderTitle;
    this.tvSuperVipBadgeText = tvSuperVipBadgeText;
    this.tvTotalAmount = tvTotalAmount;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOrderInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent, no layout params from a container,
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrderInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_order_info, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOrderInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // Checks follow the constructor's parameter order; example: if llPriceDetails is the only
      // missing id, the five earlier lookups succeed, id is left at llPriceDetails, and the six
      // later ids are never checked.
      id = R.id.dividerTop;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.ivSuperVipBadgeArrow;
      ImageView ivSuperVipBadgeArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSuperVipBadgeArrow == null) {
        break missingId;
      }

      id = R.id.ivSuperVipBadgeIcon;
      ImageView ivSuperVipBadgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSuperVipBadgeIcon == null) {
        break missingId;
      }

      id = R.id.llEffectiveTime;
      LinearLayout llEffectiveTime = ViewBindings.findChildViewById(rootView, id);
      if (llEffectiveTime == null) {
        break missingId;
      }

      id = R.id.llOrderInfoBody;
      LinearLayout llOrderInfoBody = ViewBindings.findChildViewById(rootView, id);
      if (llOrderInfoBody == null) {
        break missingId;
      }

      id = R.id.llPriceDetails;
      LinearLayout llPriceDetails = ViewBindings.findChildViewById(rootView, id);
      if (llPriceDetails == null) {
        break missingId;
      }

      id = R.id.llSuperVipBadge;
      LinearLayout llSuperVipBadge = ViewBindings.findChildViewById(rootView, id);
      if (llSuperVipBadge == null) {
        break missingId;
      }

      id = R.id.tvEffectiveTime;
      TextView tvEffectiveTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEffectiveTime == null) {
        break missingId;
      }

      id = R.id.tvOrderContent;
      TextView tvOrderContent = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderContent == null) {
        break missingId;
      }

      id = R.id.tvOrderTitle;
      TextView tvOrderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderTitle == null) {
        break missingId;
      }

      id = R.id.tvSuperVipBadgeText;
      TextView tvSuperVipBadgeText = ViewBindings.findChildViewById(rootView, id);
      if (tvSuperVipBadgeText == null) {
        break missingId;
      }

      id = R.id.tvTotalAmount;
      TextView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmount == null) {
        break missingId;
      }

      // The ShadowLayout cast comes after all twelve lookups, so a tree with a different root type
      // passes every id check and then fails with a ClassCastException.
      return new ViewOrderInfoBinding((ShadowLayout) rootView, dividerTop, ivSuperVipBadgeArrow,
          ivSuperVipBadgeIcon, llEffectiveTime, llOrderInfoBody, llPriceDetails, llSuperVipBadge,
          tvEffectiveTime, tvOrderContent, tvOrderTitle, tvSuperVipBadgeText, tvTotalAmount);
    }
    // id still holds the value set by the step that broke out, which getResourceName converts into
    // a package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
