/*
 * Binds one package card layout: a poster image, a selected-corner marker, a price row and text
 * fields for title, subtitle, tag and prices. It is used standalone through inflate, or on an
 * included card view through bind. bind checks that the root is a FrameLayout, finds each child ID
 * in turn, and throws naming the first one that is absent.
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

/**
 * Instances exist only after bind has found all eleven child views, so every public field is
 * non-null.
 */
public final class IncludeAddDeviceStep3PackageCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Not looked up by ID: it is the root view itself, so cardRoot and getRoot return the same
   * FrameLayout object.
   */
  @NonNull
  public final FrameLayout cardRoot;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final ImageView ivSelectedCorner;

  @NonNull
  public final LinearLayout llPriceRow;

  @NonNull
  public final LinearLayout llTextMode;

  @NonNull
  public final TextView tvAvgPrice;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvLinePrice;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final TextView tvTitle;

  private IncludeAddDeviceStep3PackageCardBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout cardRoot, @NonNull ImageView ivPoster,
      @NonNull ImageView ivSelectedCorner, @NonNull LinearLayout llPriceRow,
      @NonNull LinearLayout llTextMode, @NonNull TextView tvAvgPrice, @NonNull TextView tvDiscount,
      @NonNull TextView tvLinePrice, @NonNull TextView tvPrice, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTag, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.ivPoster = ivPoster;
    this.ivSelectedCorner = ivSelectedCorner;
    this.llPriceRow = llPriceRow;
    this.llTextMode = llTextMode;
    this.tvAvgPrice = tvAvgPrice;
    this.tvDiscount = tvDiscount;
    this.tvLinePrice = tvLinePrice;
    this.tvPrice = tvPrice;
    this.tvSubtitle = tvSubtitle;
    this.tvTag = tvTag;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's layout_ attributes get no layout params until the card is added
   * to a container.
   */
  @NonNull
  public static IncludeAddDeviceStep3PackageCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeAddDeviceStep3PackageCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind sees the card root itself. attachToParent true with a null
    // parent throws from addView.
    View root = inflater.inflate(R.layout.include_add_device_step3_package_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeAddDeviceStep3PackageCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any ID lookup, so a root that is not a FrameLayout throws
      // ClassCastException before any missing-view check.
      FrameLayout cardRoot = (FrameLayout) rootView;

      // From here on, id is reassigned before each lookup, so id always holds an assigned value
      // whenever a break reaches the error path.
      id = R.id.ivPoster;
      ImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.ivSelectedCorner;
      ImageView ivSelectedCorner = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectedCorner == null) {
        break missingId;
      }

      id = R.id.llPriceRow;
      LinearLayout llPriceRow = ViewBindings.findChildViewById(rootView, id);
      if (llPriceRow == null) {
        break missingId;
      }

      id = R.id.llTextMode;
      LinearLayout llTextMode = ViewBindings.findChildViewById(rootView, id);
      if (llTextMode == null) {
        break missingId;
      }

      id = R.id.tvAvgPrice;
      TextView tvAvgPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgPrice == null) {
        break missingId;
      }

      id = R.id.tvDiscount;
      TextView tvDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscount == null) {
        break missingId;
      }

      id = R.id.tvLinePrice;
      TextView tvLinePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvLinePrice == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast again and passed alongside cardRoot. Both arguments refer to the same
      // object.
      return new IncludeAddDeviceStep3PackageCardBinding((FrameLayout) rootView, cardRoot, ivPoster,
          ivSelectedCorner, llPriceRow, llTextMode, tvAvgPrice, tvDiscount, tvLinePrice, tvPrice,
          tvSubtitle, tvTag, tvTitle);
    }
    // Example: a card lacking tvSubtitle breaks with id set to R.id.tvSubtitle, and the message
    // carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
