/*
 * Binds a layout whose root is a single TextView, and exposes that view both as the root and as
 * tvSearchSummary, so callers reach the same object either way. Callers either inflate the layout
 * through inflate, which then calls bind, or pass an already inflated view straight to bind.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obnotec.zliot.R;

public final class ItemFindSearchSummaryBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvSearchSummary;

  private ItemFindSearchSummaryBinding(@NonNull TextView rootView,
      @NonNull TextView tvSearchSummary) {
    this.rootView = rootView;
    this.tvSearchSummary = tvSearchSummary;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFindSearchSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFindSearchSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_find_search_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFindSearchSummaryBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed because the root is the summary view itself; the cast throws
    // ClassCastException if the given view is not a TextView.
    TextView tvSearchSummary = (TextView) rootView;

    return new ItemFindSearchSummaryBinding((TextView) rootView, tvSearchSummary);
  }
}
