/*
 * Keeps typed references to the twenty-one child views of the item_setmeal_detail layout, which
 * sit beneath its LinearLayout root. Instances come from inflate, which inflates the layout and
 * passes the new tree to bind, or from bind called on a tree inflated elsewhere. bind requires
 * every one of the twenty-one ids. The first id missing in declaration order stops construction
 * with a NullPointerException carrying that id's resource name. The fields are final and set once,
 * so a binding always refers to the same view objects.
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

/**
 * Only bind calls the private constructor, so every instance holds a non-null reference for each
 * of its fields.
 */
public final class ItemSetmealDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDiscountBg;

  @NonNull
  public final ImageView ivPicture;

  @NonNull
  public final LinearLayout llBottomTag;

  @NonNull
  public final LinearLayout llCountdownGroup;

  @NonNull
  public final LinearLayout llDiscount;

  @NonNull
  public final LinearLayout llDiscountAmount;

  @NonNull
  public final LinearLayout llTextContent;

  /**
   * Typed as ShadowLayout from the net.orandja.shadowlayout package. The view under this id must
   * be that class or a subclass for bind's cast to pass.
   */
  @NonNull
  public final ShadowLayout slTopTag;

  @NonNull
  public final TextView tvCountdown;

  /**
   * Held as an ImageView despite its tv prefix, matching the type that bind's lookup casts to.
   */
  @NonNull
  public final ImageView tvCountdownIcon;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvDiscountAmount;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPriceSymbol;

  @NonNull
  public final TextView tvPriceUnit;

  @NonNull
  public final TextView tvSecondTitle;

  @NonNull
  public final TextView tvTopTag;

  @NonNull
  public final TextView tvTotalPrice;

  /**
   * Typed as a plain View, so any view class under this id passes bind's cast; only its absence
   * makes bind fail.
   */
  @NonNull
  public final View vBottomTagSpacer;

  /**
   * Assigns the arguments in order without checking them. The non-null guarantee comes from bind.
   */
  private ItemSetmealDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDiscountBg,
      @NonNull ImageView ivPicture, @NonNull LinearLayout llBottomTag,
      @NonNull LinearLayout llCountdownGroup, @NonNull LinearLayout llDiscount,
      @NonNull LinearLayout llDiscountAmount, @NonNull LinearLayout llTextContent,
      @NonNull ShadowLayout slTopTag, @NonNull TextView tvCountdown,
      @NonNull ImageView tvCountdownIcon, @NonNull TextView tvDiscount,
      @NonNull TextView tvDiscountAmount, @NonNull TextView tvName,
      @NonNull TextView tvOriginalPrice, @NonNull TextView tvPrice, @NonNull TextView tvPriceSymbol,
      @NonNull TextView tvPriceUnit, @NonNull TextView tvSecondTitle, @NonNull TextView tvTopTag,
      @NonNull TextView tvTotalPrice, @NonNull View vBottomTagSpacer) {
    this.rootView = rootView;
    this.ivDiscountBg = ivDiscountBg;
    this.ivPicture = ivPicture;
    this.llBottomTag = llBottomTag;
    this.llCountdownGroup = llCountdownGroup;
    this.llDiscount = llDiscount;
    this.llDiscountAmount = llDiscountAmount;
    this.llTextContent = llTextContent;
    this.slTopTag = slTopTag;
    this.tvCountdown = tvCountdown;
    this.tvCountdownIcon = tvCountdownIcon;
    this.tvDiscount = tvDiscount;
    this.tvDiscountAmount = tvDiscountAmount;
    this.tvName = tvName;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPrice = tvPrice;
    this.tvPriceSymbol = tvPriceSymbol;
    this.tvPriceUnit = tvPriceUnit;
    this.tvSecondTitle = tvSecondTitle;
    this.tvTopTag = tvTopTag;
    this.tvTotalPrice = tvTotalPrice;
    this.vBottomTagSpacer = vBottomTagSpacer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSetmealDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSetmealDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the item's own root. The parent, if
    // given, still provides layout params, and attachment happens below only on request.
    View root = inflater.inflate(R.layout.item_setmeal_detail, parent, false);
    // attachToParent set to true with a null parent reaches addView on null, so callers attaching
    // must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSetmealDetailBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so that the code after the block can report which one
    // failed.
    int id;
    // Each null result breaks out of this labelled block. Leaving it by any route other than the
    // return always ends in the exception below.
    missingId: {
      id = R.id.ivDiscountBg;
      // findChildViewById searches the children of rootView, and its result is cast to the local's
      // type. A wrongly typed view under this id therefore raises a ClassCastException, not the
      // missing-view error.
      ImageView ivDiscountBg = ViewBindings.findChildViewById(rootView, id);
      if (ivDiscountBg == null) {
        break missingId;
      }

      id = R.id.ivPicture;
      ImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      id = R.id.llBottomTag;
      LinearLayout llBottomTag = ViewBindings.findChildViewById(rootView, id);
      if (llBottomTag == null) {
        break missingId;
      }

      id = R.id.llCountdownGroup;
      LinearLayout llCountdownGroup = ViewBindings.findChildViewById(rootView, id);
      if (llCountdownGroup == null) {
        break missingId;
      }

      id = R.id.llDiscount;
      LinearLayout llDiscount = ViewBindings.findChildViewById(rootView, id);
      if (llDiscount == null) {
        break missingId;
      }

      id = R.id.llDiscountAmount;
      LinearLayout llDiscountAmount = ViewBindings.findChildViewById(rootView, id);
      if (llDiscountAmount == null) {
        break missingId;
      }

      id = R.id.llTextContent;
      LinearLayout llTextContent = ViewBindings.findChildViewById(rootView, id);
      if (llTextContent == null) {
        break missingId;
      }

      id = R.id.slTopTag;
      ShadowLayout slTopTag = ViewBindings.findChildViewById(rootView, id);
      if (slTopTag == null) {
        break missingId;
      }

      id = R.id.tvCountdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tvCountdownIcon;
      // Cast to ImageView, so the layout must place an ImageView or a subclass under this id.
      ImageView tvCountdownIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdownIcon == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tvDiscountAmount;
      TextView tvDiscountAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountAmount == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOriginalPrice;
      TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvPriceSymbol;
      TextView tvPriceSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceSymbol == null) {
        break missingId;
      }

      id = R.id.tvPriceUnit;
      TextView tvPriceUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceUnit == null) {
        break missingId;
      }

      id = R.id.tvSecondTitle;
      TextView tvSecondTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondTitle == null) {
        break missingId;
      }

      id = R.id.tvTopTag;
      TextView tvTopTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTag == null) {
        break missingId;
      }

      id = R.id.tvTotalPrice;
      TextView tvTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPrice == null) {
        break missingId;
      }

      id = R.id.vBottomTagSpacer;
      View vBottomTagSpacer = ViewBindings.findChildViewById(rootView, id);
      if (vBottomTagSpacer == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order. Eleven of the arguments
      // are TextViews, so a swap among them would compile and bind the wrong view to a field.
      return new ItemSetmealDetailBinding((LinearLayout) rootView, ivDiscountBg, ivPicture,
          llBottomTag, llCountdownGroup, llDiscount, llDiscountAmount, llTextContent, slTopTag,
          tvCountdown, tvCountdownIcon, tvDiscount, tvDiscountAmount, tvName, tvOriginalPrice,
          tvPrice, tvPriceSymbol, tvPriceUnit, tvSecondTitle, tvTopTag, tvTotalPrice,
          vBottomTagSpacer);
    }
    // getResourceName gives the package:type/entry form of the failing id, which is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the earliest missing id in declaration order is reported. For example, if both
    // ivPicture and tvName are absent, the message names ivPicture.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
