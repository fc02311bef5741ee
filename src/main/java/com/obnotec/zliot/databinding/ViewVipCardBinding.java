/*
 * Wraps the view_vip_card layout in a holder whose fields expose a logo, a title and a price split
 * into symbol and value text views. The LinearLayout root doubles as llVipCardRoot, so bind looks
 * up only four ids, logo first. It throws a NullPointerException naming the first one missing;
 * otherwise it returns a holder with every field set.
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

public final class ViewVipCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivVipCardLogo;

  /**
   * Same object as rootView; bind takes it from the root, so it can never be missing.
   */
  @NonNull
  public final LinearLayout llVipCardRoot;

  @NonNull
  public final TextView tvVipCardPriceSymbol;

  @NonNull
  public final TextView tvVipCardPriceValue;

  @NonNull
  public final TextView tvVipCardTitle;

  private ViewVipCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivVipCardLogo,
      @NonNull LinearLayout llVipCardRoot, @NonNull TextView tvVipCardPriceSymbol,
      @NonNull TextView tvVipCardPriceValue, @NonNull TextView tvVipCardTitle) {
    this.rootView = rootView;
    this.ivVipCardLogo = ivVipCardLogo;
    this.llVipCardRoot = llVipCardRoot;
    this.tvVipCardPriceSymbol = tvVipCardPriceSymbol;
    this.tvVipCardPriceValue = tvVipCardPriceValue;
    this.tvVipCardTitle = tvVipCardTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVipCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVipCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here; attaching is done separately so that bind gets
    // the root, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.view_vip_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVipCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivVipCardLogo;
      ImageView ivVipCardLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivVipCardLogo == null) {
        break missingId;
      }

      // This cast sits after the logo lookup: with the logo missing the error names the logo, but
      // with the logo present a non-LinearLayout root throws ClassCastException here.
      LinearLayout llVipCardRoot = (LinearLayout) rootView;

      id = R.id.tvVipCardPriceSymbol;
      TextView tvVipCardPriceSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvVipCardPriceSymbol == null) {
        break missingId;
      }

      id = R.id.tvVipCardPriceValue;
      TextView tvVipCardPriceValue = ViewBindings.findChildViewById(rootView, id);
      if (tvVipCardPriceValue == null) {
        break missingId;
      }

      // Last lookup; reaching the return means all four children were found.
      id = R.id.tvVipCardTitle;
      TextView tvVipCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVipCardTitle == null) {
        break missingId;
      }

      return new ViewVipCardBinding((LinearLayout) rootView, ivVipCardLogo, llVipCardRoot,
          tvVipCardPriceSymbol, tvVipCardPriceValue, tvVipCardTitle);
    }
    // Converts the stored id into its resource name so the message identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
