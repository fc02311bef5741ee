/*
 * Gives typed access to the eight child views of the view_effective_picker layout under its
 * ShadowLayout root: three check ImageViews, four LinearLayouts and one TextView. bind fetches
 * each by id in a fixed order and ends with a NullPointerException naming the first id it cannot
 * find. The private constructor only copies the found views into final fields. inflate builds the
 * layout and may add it to a parent before binding, and getRoot returns the ShadowLayout so
 * callers can add or show the whole picker.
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

public final class ViewEffectivePickerBinding implements ViewBinding {
  /**
   * This field is private; callers reach it through getRoot, which returns it with its concrete
   * ShadowLayout type.
   */
  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final ImageView ivCustomCheck;

  @NonNull
  public final ImageView ivDeferredCheck;

  @NonNull
  public final ImageView ivImmediateCheck;

  @NonNull
  public final LinearLayout llCustomEffect;

  @NonNull
  public final LinearLayout llDatePicker;

  @NonNull
  public final LinearLayout llDeferredEffect;

  @NonNull
  public final LinearLayout llImmediateEffect;

  @NonNull
  public final TextView tvCustomDate;

  /**
   * Only bind calls this, so every argument has already passed its null check.
   */
  private ViewEffectivePickerBinding(@NonNull ShadowLayout rootView,
      @NonNull ImageView ivCustomCheck, @NonNull ImageView ivDeferredCheck,
      @NonNull ImageView ivImmediateCheck, @NonNull LinearLayout llCustomEffect,
      @NonNull LinearLayout llDatePicker, @NonNull LinearLayout llDeferredEffect,
      @NonNull LinearLayout llImmediateEffect, @NonNull TextView tvCustomDate) {
    this.rootView = rootView;
    this.ivCustomCheck = ivCustomCheck;
    this.ivDeferredCheck = ivDeferredCheck;
    this.ivImmediateCheck = ivImmediateCheck;
    this.llCustomEffect = llCustomEffect;
    this.llDatePicker = llDatePicker;
    this.llDeferredEffect = llDeferredEffect;
    this.llImmediateEffect = llImmediateEffect;
    this.tvCustomDate = tvCustomDate;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEffectivePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach; the root then lacks container-derived
    // layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEffectivePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only shapes layout params, and it must be non-null
    // when attachToParent is true because of addView below.
    View root = inflater.inflate(R.layout.view_effective_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEffectivePickerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when its view is missing.
    int id;
    missingId: {
      // Order matters only for errors: a layout missing both ivCustomCheck and tvCustomDate
      // reports ivCustomCheck, because the first failed lookup ends the block.
      id = R.id.ivCustomCheck;
      ImageView ivCustomCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomCheck == null) {
        break missingId;
      }

      id = R.id.ivDeferredCheck;
      ImageView ivDeferredCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivDeferredCheck == null) {
        break missingId;
      }

      id = R.id.ivImmediateCheck;
      ImageView ivImmediateCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivImmediateCheck == null) {
        break missingId;
      }

      id = R.id.llCustomEffect;
      LinearLayout llCustomEffect = ViewBindings.findChildViewById(rootView, id);
      if (llCustomEffect == null) {
        break missingId;
      }

      id = R.id.llDatePicker;
      LinearLayout llDatePicker = ViewBindings.findChildViewById(rootView, id);
      if (llDatePicker == null) {
        break missingId;
      }

      id = R.id.llDeferredEffect;
      LinearLayout llDeferredEffect = ViewBindings.findChildViewById(rootView, id);
      if (llDeferredEffect == null) {
        break missingId;
      }

      id = R.id.llImmediateEffect;
      LinearLayout llImmediateEffect = ViewBindings.findChildViewById(rootView, id);
      if (llImmediateEffect == null) {
        break missingId;
      }

      id = R.id.tvCustomDate;
      TextView tvCustomDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomDate == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ShadowLayout.
      return new ViewEffectivePickerBinding((ShadowLayout) rootView, ivCustomCheck, ivDeferredCheck,
          ivImmediateCheck, llCustomEffect, llDatePicker, llDeferredEffect, llImmediateEffect,
          tvCustomDate);
    }
    // id holds the constant of the lookup that failed, and getResourceName turns it into a
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
