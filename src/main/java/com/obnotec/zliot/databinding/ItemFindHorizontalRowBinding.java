/*
 * Wraps a row whose whole layout is a single RecyclerView, exposed both as the root and as
 * rvHorizontal. inflate creates R.layout.item_find_horizontal_row and bind checks it for null and
 * casts it, with no child lookups.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obnotec.zliot.R;

public final class ItemFindHorizontalRowBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Holds the same object as rootView; there is no child view with this id inside the root.
   */
  @NonNull
  public final RecyclerView rvHorizontal;

  private ItemFindHorizontalRowBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvHorizontal) {
    this.rootView = rootView;
    this.rvHorizontal = rvHorizontal;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFindHorizontalRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFindHorizontalRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_find_horizontal_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFindHorizontalRowBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casts the root itself instead of searching under it; a root that is not a RecyclerView
    // throws ClassCastException here.
    RecyclerView rvHorizontal = (RecyclerView) rootView;

    // Both arguments are one and the same view, so getRoot() == rvHorizontal holds for every
    // instance.
    return new ItemFindHorizontalRowBinding((RecyclerView) rootView, rvHorizontal);
  }
}
