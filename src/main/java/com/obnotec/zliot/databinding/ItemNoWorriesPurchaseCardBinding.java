/*
 * Binds the purchase card item layout, exposing its radio indicator, title and medal images,
 * coupon picture, price row and subtitle views as final fields. The two inflate overloads load the
 * layout and pass its root to bind, which looks up thirteen child views by ID in a fixed order and
 * throws on the first one missing. The outer card container is not looked up: llCardOuter is the
 * root view itself, so it and getRoot() refer to the same object. The checked and unchecked radio
 * views are both held at once, as separate plain views.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemNoWorriesPurchaseCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flRadio;

  @NonNull
  public final ImageView ivCardTitle;

  @NonNull
  public final ShapeableImageView ivCouponPicture;

  @NonNull
  public final ImageView ivMedals;

  @NonNull
  public final ImageView ivRadioCheck;

  /**
   * Refers to the same LinearLayout as rootView, because bind assigns the cast root to it instead
   * of searching for a child.
   */
  @NonNull
  public final LinearLayout llCardOuter;

  @NonNull
  public final LinearLayout llPriceRadio;

  @NonNull
  public final LinearLayout llTitleRow;

  @NonNull
  public final RelativeLayout rlCardInner;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSubscript;

  @NonNull
  public final TextView tvSubtitle;

  /**
   * Typed as plain View, so only View members such as visibility and background are available
   * without a cast.
   */
  @NonNull
  public final View vRadioChecked;

  @NonNull
  public final View vRadioUnchecked;

  private ItemNoWorriesPurchaseCardBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flRadio, @NonNull ImageView ivCardTitle,
      @NonNull ShapeableImageView ivCouponPicture, @NonNull ImageView ivMedals,
      @NonNull ImageView ivRadioCheck, @NonNull LinearLayout llCardOuter,
      @NonNull LinearLayout llPriceRadio, @NonNull LinearLayout llTitleRow,
      @NonNull RelativeLayout rlCardInner, @NonNull TextView tvPrice, @NonNull TextView tvSubscript,
      @NonNull TextView tvSubtitle, @NonNull View vRadioChecked, @NonNull View vRadioUnchecked) {
    this.rootView = rootView;
    this.flRadio = flRadio;
    this.ivCardTitle = ivCardTitle;
    this.ivCouponPicture = ivCouponPicture;
    this.ivMedals = ivMedals;
    this.ivRadioCheck = ivRadioCheck;
    this.llCardOuter = llCardOuter;
    this.llPriceRadio = llPriceRadio;
    this.llTitleRow = llTitleRow;
    this.rlCardInner = rlCardInner;
    this.tvPrice = tvPrice;
    this.tvSubscript = tvSubscript;
    this.tvSubtitle = tvSubtitle;
    this.vRadioChecked = vRadioChecked;
    this.vRadioUnchecked = vRadioUnchecked;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the outer LinearLayout, which is the same object exposed as llCardOuter.
    return rootView;
  }

  @NonNull
  public static ItemNoWorriesPurchaseCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the card has no container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoWorriesPurchaseCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view afterwards makes the inflater return the card's own root
    // rather than the parent, so bind always gets the card.
    View root = inflater.inflate(R.layout.item_no_worries_purchase_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoWorriesPurchaseCardBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported.
    int id;
    // Each failed lookup breaks out of this block with id still set to the ID just searched; for
    // example, if ivMedals is absent, id is R.id.ivMedals when the error message is built.
    missingId: {
      id = R.id.flRadio;
      FrameLayout flRadio = ViewBindings.findChildViewById(rootView, id);
      if (flRadio == null) {
        break missingId;
      }

      id = R.id.ivCardTitle;
      ImageView ivCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivCardTitle == null) {
        break missingId;
      }

      id = R.id.ivCouponPicture;
      // The generic lookup is inferred as ShapeableImageView from the Material Components library,
      // so a view of another class under this ID fails here with ClassCastException rather than
      // with the missing-view message.
      ShapeableImageView ivCouponPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivCouponPicture == null) {
        break missingId;
      }

      id = R.id.ivMedals;
      ImageView ivMedals = ViewBindings.findChildViewById(rootView, id);
      if (ivMedals == null) {
        break missingId;
      }

      id = R.id.ivRadioCheck;
      ImageView ivRadioCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivRadioCheck == null) {
        break missingId;
      }

      // The root itself is the outer card, so no lookup happens and id is left unchanged; the next
      // lookup reassigns id before searching, so a failure there still reports llPriceRadio.
      LinearLayout llCardOuter = (LinearLayout) rootView;

      id = R.id.llPriceRadio;
      LinearLayout llPriceRadio = ViewBindings.findChildViewById(rootView, id);
      if (llPriceRadio == null) {
        break missingId;
      }

      id = R.id.llTitleRow;
      LinearLayout llTitleRow = ViewBindings.findChildViewById(rootView, id);
      if (llTitleRow == null) {
        break missingId;
      }

      id = R.id.rlCardInner;
      RelativeLayout rlCardInner = ViewBindings.findChildViewById(rootView, id);
      if (rlCardInner == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvSubscript;
      TextView tvSubscript = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscript == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.vRadioChecked;
      View vRadioChecked = ViewBindings.findChildViewById(rootView, id);
      if (vRadioChecked == null) {
        break missingId;
      }

      id = R.id.vRadioUnchecked;
      View vRadioUnchecked = ViewBindings.findChildViewById(rootView, id);
      if (vRadioUnchecked == null) {
        break missingId;
      }

      // The root is passed twice, once as the binding root and once as llCardOuter; this cast can
      // only succeed here because the same cast already succeeded for llCardOuter.
      return new ItemNoWorriesPurchaseCardBinding((LinearLayout) rootView, flRadio, ivCardTitle,
          ivCouponPicture, ivMedals, ivRadioCheck, llCardOuter, llPriceRadio, llTitleRow,
          rlCardInner, tvPrice, tvSubscript, tvSubtitle, vRadioChecked, vRadioUnchecked);
    }
    // getResourceName converts the integer ID into its resource name so the exception identifies
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
