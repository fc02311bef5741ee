/*
 * Wraps the item_upgrade_package layout: a LinearLayout root with seven children, including a
 * FrameLayout, an ImageView, a nested LinearLayout, two TextViews and two plain Views. inflate
 * builds the tree and passes it to bind. bind finds the children by id in order and creates the
 * binding only when all seven exist, so every public field is non-null. Otherwise it throws a
 * NullPointerException with the resource name of the first missing id. The binding keeps no other
 * state, and getRoot returns the LinearLayout root.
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

public final class ItemUpgradePackageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flRadio;

  @NonNull
  public final ImageView ivCheckIcon;

  @NonNull
  public final LinearLayout llItem;

  @NonNull
  public final TextView tvPackageName;

  @NonNull
  public final TextView tvPriceDiff;

  /**
   * vRadioChecked and vRadioUnchecked are plain Views, so their lookups accept any view class with
   * those ids.
   */
  @NonNull
  public final View vRadioChecked;

  @NonNull
  public final View vRadioUnchecked;

  private ItemUpgradePackageBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flRadio,
      @NonNull ImageView ivCheckIcon, @NonNull LinearLayout llItem,
      @NonNull TextView tvPackageName, @NonNull TextView tvPriceDiff, @NonNull View vRadioChecked,
      @NonNull View vRadioUnchecked) {
    this.rootView = rootView;
    this.flRadio = flRadio;
    this.ivCheckIcon = ivCheckIcon;
    this.llItem = llItem;
    this.tvPackageName = tvPackageName;
    this.tvPriceDiff = tvPriceDiff;
    this.vRadioChecked = vRadioChecked;
    this.vRadioUnchecked = vRadioUnchecked;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUpgradePackageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUpgradePackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate never attaches the tree itself; a non-null parent
    // supplies layout parameters, and addView attaches only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_upgrade_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUpgradePackageBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    // Lookups stop at the first null. For example, if llItem is missing, flRadio and ivCheckIcon
    // have already been found, and tvPackageName onward are never looked up.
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

      id = R.id.llItem;
      LinearLayout llItem = ViewBindings.findChildViewById(rootView, id);
      if (llItem == null) {
        break missingId;
      }

      id = R.id.tvPackageName;
      TextView tvPackageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageName == null) {
        break missingId;
      }

      id = R.id.tvPriceDiff;
      TextView tvPriceDiff = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceDiff == null) {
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

      // The root cast requires a LinearLayout, and a different root class throws a
      // ClassCastException before any field is set.
      return new ItemUpgradePackageBinding((LinearLayout) rootView, flRadio, ivCheckIcon, llItem,
          tvPackageName, tvPriceDiff, vRadioChecked, vRadioUnchecked);
    }
    // The id still holds the failed lookup's value, so the message names a single child by its
    // package:id/entry resource name, for example one ending in vRadioUnchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
