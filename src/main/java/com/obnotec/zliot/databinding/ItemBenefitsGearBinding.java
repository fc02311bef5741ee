/*
 * Binds the item_benefits_gear layout, whose root ShadowLayout contains an exchange button, a
 * content FrameLayout, a watermark image and name and energy text views. Both inflate overloads
 * build the view tree and finish in bind, and bind can also be called on a tree inflated
 * elsewhere. bind looks up all five children by ID and builds the binding only when every one is
 * found, so no public field of a live instance is null.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

import net.orandja.shadowlayout.ShadowLayout;

/** 权益档位卡片：根布局为 {@link ShadowLayout}。 */
public final class ItemBenefitsGearBinding implements ViewBinding {
  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final TextView btnExchange;

  @NonNull
  public final FrameLayout flGearContent;

  @NonNull
  public final ImageView ivWatermark;

  @NonNull
  public final TextView tvEnergy;

  @NonNull
  public final TextView tvName;

  private ItemBenefitsGearBinding(@NonNull ShadowLayout rootView, @NonNull TextView btnExchange,
      @NonNull FrameLayout flGearContent, @NonNull ImageView ivWatermark,
      @NonNull TextView tvEnergy, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnExchange = btnExchange;
    this.flGearContent = flGearContent;
    this.ivWatermark = ivWatermark;
    this.tvEnergy = tvEnergy;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBenefitsGearBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBenefitsGearBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached. parent is passed only so the root gets layout
    // parameters from it. Attaching happens through addView below, so bind always receives the
    // layout's own root and never the parent.
    View root = inflater.inflate(R.layout.item_benefits_gear, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBenefitsGearBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block to the error path. id is assigned before
    // each search, so at the break it still holds the ID of the view that was missing.
    missingId: {
      id = R.id.btnExchange;
      TextView btnExchange = ViewBindings.findChildViewById(rootView, id);
      if (btnExchange == null) {
        break missingId;
      }

      id = R.id.flGearContent;
      FrameLayout flGearContent = ViewBindings.findChildViewById(rootView, id);
      if (flGearContent == null) {
        break missingId;
      }

      id = R.id.ivWatermark;
      ImageView ivWatermark = ViewBindings.findChildViewById(rootView, id);
      if (ivWatermark == null) {
        break missingId;
      }

      id = R.id.tvEnergy;
      TextView tvEnergy = ViewBindings.findChildViewById(rootView, id);
      if (tvEnergy == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast assumes a ShadowLayout root. Any other root type throws ClassCastException here,
      // even after all five children were found.
      return new ItemBenefitsGearBinding((ShadowLayout) rootView, btnExchange, flGearContent,
          ivWatermark, tvEnergy, tvName);
    }
    // This is reached only after a break. The resource name in package:type/entry form makes the
    // exception name the absent view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
