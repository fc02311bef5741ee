/*
 * Holds typed references to the views of the item_related_setmeal_card layout, a FrameLayout root
 * with image, LinearLayout and TextView children. The inflate overloads build the view tree from
 * the layout resource and hand its root to bind. bind looks up every required child by id in a
 * fixed order and passes them all to the private constructor. If any child is missing, bind throws
 * a NullPointerException naming that id, so an instance exists only when all eighteen children
 * were found. All fields are final and set once, so a binding stays tied to the one tree it was
 * made from.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class ItemRelatedSetmealCardBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot, which returns it
   * typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivRadio;

  @NonNull
  public final LinearLayout llCardContent;

  @NonNull
  public final LinearLayout llPackageContent;

  @NonNull
  public final LinearLayout llTags;

  @NonNull
  public final TextView tvAvgCurrency;

  @NonNull
  public final TextView tvAvgPrice;

  @NonNull
  public final TextView tvAvgPriceDecimal;

  @NonNull
  public final TextView tvAvgUnit;

  @NonNull
  public final TextView tvCardTitle;

  /**
   * Typed ImageView, unlike the other tv-prefixed fields, so TextView setters are not available on
   * it.
   */
  @NonNull
  public final ImageView tvFireEmoji;

  @NonNull
  public final TextView tvHotBadge;

  @NonNull
  public final TextView tvLinePrice;

  @NonNull
  public final TextView tvTagSavePercent;

  @NonNull
  public final TextView tvTotalCurrency;

  @NonNull
  public final TextView tvTotalLabel;

  @NonNull
  public final TextView tvTotalPrice;

  @NonNull
  public final TextView tvTotalPriceDecimal;

  @NonNull
  public final TextView tvTrafficLine;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private ItemRelatedSetmealCardBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivRadio,
      @NonNull LinearLayout llCardContent, @NonNull LinearLayout llPackageContent,
      @NonNull LinearLayout llTags, @NonNull TextView tvAvgCurrency, @NonNull TextView tvAvgPrice,
      @NonNull TextView tvAvgPriceDecimal, @NonNull TextView tvAvgUnit,
      @NonNull TextView tvCardTitle, @NonNull ImageView tvFireEmoji, @NonNull TextView tvHotBadge,
      @NonNull TextView tvLinePrice, @NonNull TextView tvTagSavePercent,
      @NonNull TextView tvTotalCurrency, @NonNull TextView tvTotalLabel,
      @NonNull TextView tvTotalPrice, @NonNull TextView tvTotalPriceDecimal,
      @NonNull TextView tvTrafficLine) {
    this.rootView = rootView;
    this.ivRadio = ivRadio;
    this.llCardContent = llCardContent;
    this.llPackageContent = llPackageContent;
    this.llTags = llTags;
    this.tvAvgCurrency = tvAvgCurrency;
    this.tvAvgPrice = tvAvgPrice;
    this.tvAvgPriceDecimal = tvAvgPriceDecimal;
    this.tvAvgUnit = tvAvgUnit;
    this.tvCardTitle = tvCardTitle;
    this.tvFireEmoji = tvFireEmoji;
    this.tvHotBadge = tvHotBadge;
    this.tvLinePrice = tvLinePrice;
    this.tvTagSavePercent = tvTagSavePercent;
    this.tvTotalCurrency = tvTotalCurrency;
    this.tvTotalLabel = tvTotalLabel;
    this.tvTotalPrice = tvTotalPrice;
    this.tvTotalPriceDecimal = tvTotalPriceDecimal;
    this.tvTrafficLine = tvTrafficLine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRelatedSetmealCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree. With no parent, the root gets no layout params from a container, and
    // the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRelatedSetmealCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root's layout params are generated for that container, but always with
    // attach set to false. Attaching is done separately below, so the inflater returns the
    // layout's own root rather than parent.
    View root = inflater.inflate(R.layout.item_related_setmeal_card, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRelatedSetmealCardBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks past the return to the throw below, with id still
    // holding the id that was not found.
    missingId: {
      // id is assigned before each lookup so the error path can name exactly which view was
      // absent. The lookups run in this order, so the first missing view is the one reported.
      id = R.id.ivRadio;
      ImageView ivRadio = ViewBindings.findChildViewById(rootView, id);
      if (ivRadio == null) {
        break missingId;
      }

      id = R.id.llCardContent;
      LinearLayout llCardContent = ViewBindings.findChildViewById(rootView, id);
      if (llCardContent == null) {
        break missingId;
      }

      id = R.id.llPackageContent;
      LinearLayout llPackageContent = ViewBindings.findChildViewById(rootView, id);
      if (llPackageContent == null) {
        break missingId;
      }

      id = R.id.llTags;
      LinearLayout llTags = ViewBindings.findChildViewById(rootView, id);
      if (llTags == null) {
        break missingId;
      }

      id = R.id.tvAvgCurrency;
      TextView tvAvgCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgCurrency == null) {
        break missingId;
      }

      id = R.id.tvAvgPrice;
      TextView tvAvgPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgPrice == null) {
        break missingId;
      }

      id = R.id.tvAvgPriceDecimal;
      TextView tvAvgPriceDecimal = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgPriceDecimal == null) {
        break missingId;
      }

      id = R.id.tvAvgUnit;
      TextView tvAvgUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgUnit == null) {
        break missingId;
      }

      id = R.id.tvCardTitle;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = R.id.tvFireEmoji;
      ImageView tvFireEmoji = ViewBindings.findChildViewById(rootView, id);
      if (tvFireEmoji == null) {
        break missingId;
      }

      id = R.id.tvHotBadge;
      TextView tvHotBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvHotBadge == null) {
        break missingId;
      }

      id = R.id.tvLinePrice;
      TextView tvLinePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvLinePrice == null) {
        break missingId;
      }

      id = R.id.tvTagSavePercent;
      TextView tvTagSavePercent = ViewBindings.findChildViewById(rootView, id);
      if (tvTagSavePercent == null) {
        break missingId;
      }

      id = R.id.tvTotalCurrency;
      TextView tvTotalCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCurrency == null) {
        break missingId;
      }

      id = R.id.tvTotalLabel;
      TextView tvTotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalLabel == null) {
        break missingId;
      }

      id = R.id.tvTotalPrice;
      TextView tvTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPrice == null) {
        break missingId;
      }

      id = R.id.tvTotalPriceDecimal;
      TextView tvTotalPriceDecimal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPriceDecimal == null) {
        break missingId;
      }

      id = R.id.tvTrafficLine;
      TextView tvTrafficLine = ViewBindings.findChildViewById(rootView, id);
      if (tvTrafficLine == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The cast fails with a ClassCastException
      // if the given root is not a FrameLayout.
      return new ItemRelatedSetmealCardBinding((FrameLayout) rootView, ivRadio, llCardContent,
          llPackageContent, llTags, tvAvgCurrency, tvAvgPrice, tvAvgPriceDecimal, tvAvgUnit,
          tvCardTitle, tvFireEmoji, tvHotBadge, tvLinePrice, tvTagSavePercent, tvTotalCurrency,
          tvTotalLabel, tvTotalPrice, tvTotalPriceDecimal, tvTrafficLine);
    }
    // Turns the numeric id into its resource name, for example com.obnotec.zliot:id/tvAvgUnit, so
    // the message identifies the view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
