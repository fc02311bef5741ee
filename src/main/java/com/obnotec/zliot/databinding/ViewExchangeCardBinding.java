/*
 * Holds the child views of the view_exchange_card layout, whose root is a ShadowLayout: a
 * ShapeableImageView ivExchangeImage, an ImageView ivTooltip, a LinearLayout llTitleBar and a
 * TextView tvTitle. Construction goes through bind, either directly or via inflate. bind verifies
 * that every child exists before creating the holder, and otherwise throws a NullPointerException
 * carrying the missing id's resource name.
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
import com.google.android.material.imageview.ShapeableImageView;

import net.orandja.shadowlayout.ShadowLayout;

public final class ViewExchangeCardBinding implements ViewBinding {
  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final ShapeableImageView ivExchangeImage;

  @NonNull
  public final ImageView ivTooltip;

  @NonNull
  public final LinearLayout llTitleBar;

  @NonNull
  public final TextView tvTitle;

  private ViewExchangeCardBinding(@NonNull ShadowLayout rootView,
      @NonNull ShapeableImageView ivExchangeImage, @NonNull ImageView ivTooltip,
      @NonNull LinearLayout llTitleBar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivExchangeImage = ivExchangeImage;
    this.ivTooltip = ivTooltip;
    this.llTitleBar = llTitleBar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewExchangeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewExchangeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attaching happens below, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_exchange_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewExchangeCardBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when its view is missing.
    int id;
    missingId: {
      id = R.id.ivExchangeImage;
      // The lookup's result type is taken from this variable. If the view with this id is not a
      // ShapeableImageView or a subclass, the mismatch surfaces as a ClassCastException at this
      // assignment rather than as a null.
      ShapeableImageView ivExchangeImage = ViewBindings.findChildViewById(rootView, id);
      if (ivExchangeImage == null) {
        break missingId;
      }

      id = R.id.ivTooltip;
      ImageView ivTooltip = ViewBindings.findChildViewById(rootView, id);
      if (ivTooltip == null) {
        break missingId;
      }

      id = R.id.llTitleBar;
      LinearLayout llTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (llTitleBar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ShadowLayout.
      return new ViewExchangeCardBinding((ShadowLayout) rootView, ivExchangeImage, ivTooltip,
          llTitleBar, tvTitle);
    }
    // id is whichever constant was set before the failing lookup; for example, a missing
    // llTitleBar is reported after ivExchangeImage and ivTooltip were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
