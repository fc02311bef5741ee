/*
 * Binds the item_score_goods layout, a LinearLayout root holding one ImageView and three
 * TextViews, to typed fields. inflate creates the view from the layout resource and calls bind.
 * bind finds each child by id and constructs the binding only if all four exist. Otherwise it
 * throws a NullPointerException that names the first missing id.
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

public final class ItemScoreGoodsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivGoodsLogo;

  @NonNull
  public final TextView tvGoodsLinePrice;

  @NonNull
  public final TextView tvGoodsName;

  @NonNull
  public final TextView tvGoodsPrice;

  private ItemScoreGoodsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivGoodsLogo,
      @NonNull TextView tvGoodsLinePrice, @NonNull TextView tvGoodsName,
      @NonNull TextView tvGoodsPrice) {
    this.rootView = rootView;
    this.ivGoodsLogo = ivGoodsLogo;
    this.tvGoodsLinePrice = tvGoodsLinePrice;
    this.tvGoodsName = tvGoodsName;
    this.tvGoodsPrice = tvGoodsPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScoreGoodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScoreGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, then added to parent only on request. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_score_goods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScoreGoodsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The layout ids here are in snake case while the fields use camel case, so the id for
      // ivGoodsLogo is iv_goods_logo.
      id = R.id.iv_goods_logo;
      ImageView ivGoodsLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivGoodsLogo == null) {
        break missingId;
      }

      id = R.id.tv_goods_line_price;
      TextView tvGoodsLinePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvGoodsLinePrice == null) {
        break missingId;
      }

      id = R.id.tv_goods_name;
      TextView tvGoodsName = ViewBindings.findChildViewById(rootView, id);
      if (tvGoodsName == null) {
        break missingId;
      }

      id = R.id.tv_goods_price;
      TextView tvGoodsPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvGoodsPrice == null) {
        break missingId;
      }

      // The cast to LinearLayout succeeds only if the layout root is one. Otherwise a
      // ClassCastException is thrown rather than the missing-id error.
      return new ItemScoreGoodsBinding((LinearLayout) rootView, ivGoodsLogo, tvGoodsLinePrice,
          tvGoodsName, tvGoodsPrice);
    }
    // Builds the message from the id that broke out of the block, for example one ending in
    // id/tv_goods_price if that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
