/*
 * Binds a store address list item: a radio indicator frame with checked and unchecked views, a
 * check icon, an address column with user name and detail text, and a divider. inflate loads the
 * layout and defers to bind, which resolves eight children by ID in order and throws naming the
 * first one absent. The item container llItem is the root LinearLayout itself rather than a
 * separate child, so it is never looked up.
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

public final class ItemNoWorriesStoreAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flRadio;

  @NonNull
  public final ImageView ivCheckIcon;

  @NonNull
  public final LinearLayout llAddrContent;

  /**
   * Same object as rootView; bind takes it from the cast root rather than by ID.
   */
  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final TextView tvAddrDetail;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final View vRadioChecked;

  @NonNull
  public final View vRadioUnchecked;

  @NonNull
  public final View viewDivider;

  private ItemNoWorriesStoreAddressBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flRadio, @NonNull ImageView ivCheckIcon,
      @NonNull LinearLayout llAddrContent, @NonNull LinearLayout llItem,
      @NonNull TextView tvAddrDetail, @NonNull TextView tvUserName, @NonNull View vRadioChecked,
      @NonNull View vRadioUnchecked, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.flRadio = flRadio;
    this.ivCheckIcon = ivCheckIcon;
    this.llAddrContent = llAddrContent;
    this.llItem = llItem;
    this.tvAddrDetail = tvAddrDetail;
    this.tvUserName = tvUserName;
    this.vRadioChecked = vRadioChecked;
    this.vRadioUnchecked = vRadioUnchecked;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoWorriesStoreAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the item detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoWorriesStoreAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the item's root even when a parent is supplied; the
    // parent is attached to below only on request.
    View root = inflater.inflate(R.layout.item_no_worries_store_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoWorriesStoreAddressBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing ID is reported.
    int id;
    // A null lookup breaks out of this block, and because id was set just before that lookup it
    // names the view that is missing.
    missingId: {
      id = R.id.flRadio;
      FrameLayout flRadio = ViewBindings.findChildViewById(rootView, id);
      if (flRadio == null) {
        break missingId;
      }

      id = R.id.ivCheckIcon;
      ImageView ivCheckIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckIcon == null) {
        break missingId;
      }

      id = R.id.llAddrContent;
      LinearLayout llAddrContent = ViewBindings.findChildViewById(rootView, id);
      if (llAddrContent == null) {
        break missingId;
      }

      // No lookup is made for the root, so id keeps the llAddrContent value; it is overwritten
      // before the next search, so an absent tvAddrDetail is still reported correctly.
      LinearLayout llItem = (LinearLayout) rootView;

      id = R.id.tvAddrDetail;
      TextView tvAddrDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvAddrDetail == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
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

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root appears twice, as the binding root and as llItem, so both fields point at one
      // view.
      return new ItemNoWorriesStoreAddressBinding((LinearLayout) rootView, flRadio, ivCheckIcon,
          llAddrContent, llItem, tvAddrDetail, tvUserName, vRadioChecked, vRadioUnchecked,
          viewDivider);
    }
    // getResourceName gives the readable resource name for the failing integer ID used in the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
