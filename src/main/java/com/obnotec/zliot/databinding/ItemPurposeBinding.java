/*
 * Exposes the item_purpose layout's BorderLinearLayout root, an IconTextView and a TextView as
 * final fields. The inflate overloads create the view tree and pass it to bind. bind finds
 * tv_prefix and then tv_purpose by id. If either is absent it throws with that id's resource name;
 * otherwise it builds the holder through the private constructor.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.weiget.IconTextView;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class ItemPurposeBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  /**
   * Typed as IconTextView, so bind's lookup for tv_prefix returns that class; a view of another
   * type under that id would fail when assigned.
   */
  @NonNull
  public final IconTextView tvPrefix;

  @NonNull
  public final TextView tvPurpose;

  private ItemPurposeBinding(@NonNull BorderLinearLayout rootView,
      @NonNull IconTextView tvPrefix, @NonNull TextView tvPurpose) {
    this.rootView = rootView;
    this.tvPrefix = tvPrefix;
    this.tvPurpose = tvPurpose;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPurposeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is returned detached, without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPurposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; attaching is a separate addView, so the layout root is what
    // reaches bind.
    View root = inflater.inflate(R.layout.item_purpose, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPurposeBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id for the error message.
    int id;
    // tv_prefix is searched before tv_purpose, so when both are missing the message names
    // tv_prefix.
    missingId: {
      id = R.id.tv_prefix;
      IconTextView tvPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvPrefix == null) {
        break missingId;
      }

      id = R.id.tv_purpose;
      TextView tvPurpose = ViewBindings.findChildViewById(rootView, id);
      if (tvPurpose == null) {
        break missingId;
      }

      // The root is cast, not searched, so a non-BorderLinearLayout root throws ClassCastException
      // rather than the missing-view error.
      return new ItemPurposeBinding((BorderLinearLayout) rootView, tvPrefix, tvPurpose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
