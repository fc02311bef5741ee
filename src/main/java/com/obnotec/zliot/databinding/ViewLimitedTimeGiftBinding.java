/*
 * Binds the view_limited_time_gift layout, a ShadowLayout root holding two ImageViews and five
 * TextViews. bind looks the seven children up by id one after another and throws a
 * NullPointerException naming the first id missing, so a partial layout never produces a holder.
 * inflate builds the layout, optionally attaches it, and ends in bind. The resulting fields are
 * final and refer to the views in the tree, so changes made through them show in the layout that
 * getRoot returns.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

import net.orandja.shadowlayout.ShadowLayout;

public final class ViewLimitedTimeGiftBinding implements ViewBinding {
  @NonNull
  private final ShadowLayout rootView;

  /**
   * The public fields are set once in the constructor and are non-null once bind returns.
   */
  @NonNull
  public final ImageView ivChecked;

  @NonNull
  public final ImageView ivGiftIcon;

  @NonNull
  public final TextView tvBuyGiveDetail;

  @NonNull
  public final TextView tvBuyGiveShort;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final TextView tvPrice;

  /**
   * The constructor is private so that bind, which checks each view, is the only way to create an
   * instance.
   */
  private ViewLimitedTimeGiftBinding(@NonNull ShadowLayout rootView, @NonNull ImageView ivChecked,
      @NonNull ImageView ivGiftIcon, @NonNull TextView tvBuyGiveDetail,
      @NonNull TextView tvBuyGiveShort, @NonNull TextView tvCountdown,
      @NonNull TextView tvOriginalPrice, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.ivChecked = ivChecked;
    this.ivGiftIcon = ivGiftIcon;
    this.tvBuyGiveDetail = tvBuyGiveDetail;
    this.tvBuyGiveShort = tvBuyGiveShort;
    this.tvCountdown = tvCountdown;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLimitedTimeGiftBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach; the root has no container-derived layout params until
    // it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLimitedTimeGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not asked to attach; parent only shapes layout params, and it must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_limited_time_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLimitedTimeGiftBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when its view is missing.
    int id;
    missingId: {
      // Order decides the error: a layout missing both ivChecked and tvPrice reports ivChecked,
      // since the block ends at the first null.
      id = R.id.ivChecked;
      ImageView ivChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivChecked == null) {
        break missingId;
      }

      id = R.id.ivGiftIcon;
      ImageView ivGiftIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftIcon == null) {
        break missingId;
      }

      id = R.id.tvBuyGiveDetail;
      TextView tvBuyGiveDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyGiveDetail == null) {
        break missingId;
      }

      id = R.id.tvBuyGiveShort;
      TextView tvBuyGiveShort = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyGiveShort == null) {
        break missingId;
      }

      id = R.id.tvCountdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tvOriginalPrice;
      TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ShadowLayout.
      return new ViewLimitedTimeGiftBinding((ShadowLayout) rootView, ivChecked, ivGiftIcon,
          tvBuyGiveDetail, tvBuyGiveShort, tvCountdown, tvOriginalPrice, tvPrice);
    }
    // id is the constant of the failed lookup, which getResourceName turns into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
