/*
 * Wraps the item_payment_failure_reason layout in typed fields. inflate loads the layout and hands
 * its root to bind. bind looks up each required child by id, and uses the root itself as the row
 * layout instead of searching for it. It builds the holder only when every lookup succeeds, and
 * otherwise throws with the name of the first missing id.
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
 * Immutable holder whose fields are all non-null once bind returns.
 */
public final class ItemPaymentFailureReasonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flReasonIcon;

  @NonNull
  public final ImageView ivReasonArrow;

  @NonNull
  public final ImageView ivReasonIcon;

  /**
   * The same object as the root view, not a child found by id.
   */
  @NonNull
  public final LinearLayout llReasonRow;

  @NonNull
  public final TextView tvReasonSubtitle;

  @NonNull
  public final TextView tvReasonTitle;

  private ItemPaymentFailureReasonBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flReasonIcon, @NonNull ImageView ivReasonArrow,
      @NonNull ImageView ivReasonIcon, @NonNull LinearLayout llReasonRow,
      @NonNull TextView tvReasonSubtitle, @NonNull TextView tvReasonTitle) {
    this.rootView = rootView;
    this.flReasonIcon = flReasonIcon;
    this.ivReasonArrow = ivReasonArrow;
    this.ivReasonIcon = ivReasonIcon;
    this.llReasonRow = llReasonRow;
    this.tvReasonSubtitle = tvReasonSubtitle;
    this.tvReasonTitle = tvReasonTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentFailureReasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentFailureReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attach false so it returns the layout's own root; when attachToParent is
    // true the separate add below needs a non-null parent.
    View root = inflater.inflate(R.layout.item_payment_failure_reason, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentFailureReasonBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so a break out of this block leaves id naming the missing
    // view.
    missingId: {
      id = R.id.flReasonIcon;
      FrameLayout flReasonIcon = ViewBindings.findChildViewById(rootView, id);
      if (flReasonIcon == null) {
        break missingId;
      }

      id = R.id.ivReasonArrow;
      ImageView ivReasonArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivReasonArrow == null) {
        break missingId;
      }

      id = R.id.ivReasonIcon;
      ImageView ivReasonIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivReasonIcon == null) {
        break missingId;
      }

      // findChildViewById searches only below rootView, so the row is taken from the root by
      // casting. This happens after the three icon lookups and before the two text lookups, so a
      // root that is not a LinearLayout fails here.
      LinearLayout ll_reasonRow = (LinearLayout) rootView;

      id = R.id.tvReasonSubtitle;
      TextView tvReasonSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReasonSubtitle == null) {
        break missingId;
      }

      id = R.id.tvReasonTitle;
      TextView tvReasonTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReasonTitle == null) {
        break missingId;
      }

      // ll_reasonRow and the cast root are one object, so getRoot and llReasonRow return the same
      // view.
      return new ItemPaymentFailureReasonBinding((LinearLayout) rootView, flReasonIcon,
          ivReasonArrow, ivReasonIcon, ll_reasonRow, tvReasonSubtitle, tvReasonTitle);
    }
    // Example: if tvReasonTitle is missing, id is R.id.tvReasonTitle here, and the message ends
    // with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
