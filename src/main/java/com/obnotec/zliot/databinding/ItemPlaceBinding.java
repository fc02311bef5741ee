/*
 * Binds the item_place layout, whose root is a BorderLinearLayout, to a holder that exposes a
 * TextView and an ImageView. inflate creates the tree and passes it to bind; callers that already
 * hold the tree can call bind directly. bind finds tv_place and then tv_prefix by id. It throws
 * with the resource name of the first one absent, and otherwise builds the holder through the
 * private constructor.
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
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class ItemPlaceBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  @NonNull
  public final TextView tvPlace;

  @NonNull
  public final ImageView tvPrefix;

  private ItemPlaceBinding(@NonNull BorderLinearLayout rootView, @NonNull TextView tvPlace,
      @NonNull ImageView tvPrefix) {
    this.rootView = rootView;
    this.tvPlace = tvPlace;
    this.tvPrefix = tvPrefix;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that yields a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens through addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_place, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaceBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id for the error message.
    int id;
    // tv_place is checked before tv_prefix, so when both are missing the message names tv_place.
    missingId: {
      id = R.id.tv_place;
      TextView tvPlace = ViewBindings.findChildViewById(rootView, id);
      if (tvPlace == null) {
        break missingId;
      }

      id = R.id.tv_prefix;
      ImageView tvPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvPrefix == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a layout whose root is another type throws
      // ClassCastException here.
      return new ItemPlaceBinding((BorderLinearLayout) rootView, tvPlace, tvPrefix);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though the cause is a missing view, which
    // callers catching errors should note.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
