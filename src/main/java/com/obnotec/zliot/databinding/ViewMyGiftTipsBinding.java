/*
 * Binds the gift-tips layout directly into a caller-supplied parent and collects typed references
 * to its icon, item container and two text views. inflate adds the layout's views to that parent
 * and then calls bind on the same parent, so the parent becomes the root this binding reports.
 * bind resolves every child by id and either returns a fully populated binding or throws naming
 * the first absent view.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class ViewMyGiftTipsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivGiftIcon;

  @NonNull
  public final LinearLayout llGiftItems;

  @NonNull
  public final TextView tvGiftArrow;

  @NonNull
  public final TextView tvGiftTitle;

  private ViewMyGiftTipsBinding(@NonNull View rootView, @NonNull ImageView ivGiftIcon,
      @NonNull LinearLayout llGiftItems, @NonNull TextView tvGiftArrow,
      @NonNull TextView tvGiftTitle) {
    this.rootView = rootView;
    this.ivGiftIcon = ivGiftIcon;
    this.llGiftItems = llGiftItems;
    this.tvGiftArrow = tvGiftArrow;
    this.tvGiftTitle = tvGiftTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMyGiftTipsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout is inflated into it and then used as the binding
    // root; a null parent fails here with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_my_gift_tips, parent);
    // The parent, not a view returned by inflation, is bound, so the lookups in bind search among
    // the parent's children.
    return bind(parent);
  }

  @NonNull
  public static ViewMyGiftTipsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.ivGiftIcon;
      ImageView ivGiftIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftIcon == null) {
        break missingId;
      }

      id = R.id.llGiftItems;
      LinearLayout llGiftItems = ViewBindings.findChildViewById(rootView, id);
      if (llGiftItems == null) {
        break missingId;
      }

      id = R.id.tvGiftArrow;
      TextView tvGiftArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftArrow == null) {
        break missingId;
      }

      id = R.id.tvGiftTitle;
      TextView tvGiftTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftTitle == null) {
        break missingId;
      }

      return new ViewMyGiftTipsBinding(rootView, ivGiftIcon, llGiftItems, tvGiftArrow, tvGiftTitle);
    }
    // getResourceName turns the numeric id left by the failed step into its readable resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
