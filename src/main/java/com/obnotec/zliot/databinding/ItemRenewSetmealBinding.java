/*
 * Binds the item_renew_setmeal layout, whose root is a ShadowLayout from the shadowlayout library,
 * to six typed child fields. inflate creates the tree from the layout resource and defers to bind.
 * bind looks up each child by id and constructs the binding only when all six are present.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

import net.orandja.shadowlayout.ShadowLayout;

public final class ItemRenewSetmealBinding implements ViewBinding {
  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final LinearLayout llContent;

  /**
   * A nested ShadowLayout, separate from the root; bind looks it up by id like the other children.
   */
  @NonNull
  public final ShadowLayout slTopTag;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvTopTag;

  @NonNull
  public final TextView tvTotalPrice;

  private ItemRenewSetmealBinding(@NonNull ShadowLayout rootView, @NonNull LinearLayout llContent,
      @NonNull ShadowLayout slTopTag, @NonNull TextView tvName, @NonNull TextView tvPrice,
      @NonNull TextView tvTopTag, @NonNull TextView tvTotalPrice) {
    this.rootView = rootView;
    this.llContent = llContent;
    this.slTopTag = slTopTag;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvTopTag = tvTopTag;
    this.tvTotalPrice = tvTotalPrice;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRenewSetmealBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRenewSetmealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and then adds the root itself, so the returned view is the layout
    // root. parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.item_renew_setmeal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRenewSetmealBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block to the throw, with id left at the view that failed.
    missingId: {
      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.slTopTag;
      ShadowLayout slTopTag = ViewBindings.findChildViewById(rootView, id);
      if (slTopTag == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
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

      // The root is cast to ShadowLayout here, so a root of a different type gives a
      // ClassCastException instead of the missing-id error.
      return new ItemRenewSetmealBinding((ShadowLayout) rootView, llContent, slTopTag, tvName,
          tvPrice, tvTopTag, tvTotalPrice);
    }
    // Resource name of the last id tried, which is the missing one because the lookups stop at the
    // first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
