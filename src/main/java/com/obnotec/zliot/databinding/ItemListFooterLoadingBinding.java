/*
 * Wraps the item_list_footer_loading layout, a bare LinearLayout with no child views exposed, so
 * the binding only offers getRoot.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obnotec.zliot.R;

public final class ItemListFooterLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemListFooterLoadingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListFooterLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListFooterLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the LinearLayout is returned as the root. attachToParent true then
    // adds it with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_list_footer_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListFooterLoadingBinding bind(@NonNull View rootView) {
    // bind does no child lookups, so its only checks are this null test and the LinearLayout cast
    // below, which throws ClassCastException for any other view type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemListFooterLoadingBinding((LinearLayout) rootView);
  }
}
