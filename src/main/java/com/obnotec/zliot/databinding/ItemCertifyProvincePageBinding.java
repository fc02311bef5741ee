/*
 * Binds item_certify_province_page, whose layout is a single RecyclerView. That view is both the
 * root and rvProvincePage, so bind does no ID lookups and only validates and casts the given view.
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

public final class ItemCertifyProvincePageBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * This is the same RecyclerView as rootView. bind stores the root into both fields.
   */
  @NonNull
  public final RecyclerView rvProvincePage;

  private ItemCertifyProvincePageBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvProvincePage) {
    this.rootView = rootView;
    this.rvProvincePage = rvProvincePage;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCertifyProvincePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCertifyProvincePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so the result is the RecyclerView root. The parent
    // only provides layout parameters, and the addView below does the optional attach.
    View root = inflater.inflate(R.layout.item_certify_province_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCertifyProvincePageBinding bind(@NonNull View rootView) {
    // No lookup would ever dereference rootView, so this explicit check is what makes a null root
    // fail. Without it, the binding would be constructed around null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a RecyclerView; any other view type throws ClassCastException here.
    RecyclerView rvProvincePage = (RecyclerView) rootView;
    return new ItemCertifyProvincePageBinding((RecyclerView) rootView, rvProvincePage);
  }
}
