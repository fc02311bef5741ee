/*
 * Wraps a LinearLayout header row and holds typed references to its title text, its more label and
 * an IconTextView arrow. inflate builds the view from the item_find_section_header layout and
 * passes it to bind. bind looks up the three children by ID and fails with a NullPointerException
 * naming the first absent one. Since the constructor is private and bind only calls it once every
 * lookup succeeded, a built binding always has all its fields set.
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
import com.obnotec.zliot.weiget.IconTextView;

public final class ItemFindSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconTextView ivMoreArrow;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvSectionTitle;

  private ItemFindSectionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull IconTextView ivMoreArrow, @NonNull TextView tvMore,
      @NonNull TextView tvSectionTitle) {
    this.rootView = rootView;
    this.ivMoreArrow = ivMoreArrow;
    this.tvMore = tvMore;
    this.tvSectionTitle = tvSectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFindSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater applies no container layout params to the root, so the
    // three-argument form is needed when the row's XML width and height should take effect.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFindSectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the parent only supplies layout params here.
    // Attachment, when asked for, is done by addView on the next lines, and then parent must not
    // be null.
    View root = inflater.inflate(R.layout.item_find_section_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFindSectionHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on a miss, id holds the missing view's ID.
    int id;
    missingId: {
      id = R.id.ivMoreArrow;
      IconTextView ivMoreArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreArrow == null) {
        break missingId;
      }

      id = R.id.tvMore;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tvSectionTitle;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      return new ItemFindSectionHeaderBinding((LinearLayout) rootView, ivMoreArrow, tvMore,
          tvSectionTitle);
    }
    // getResourceName gives the package:type/name form, for example com.obnotec.zliot:id/tvMore.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
