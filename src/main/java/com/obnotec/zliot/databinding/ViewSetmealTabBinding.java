/*
 * Wraps the view_setmeal_tab layout, whose LinearLayout root holds a MyPackageListView and a
 * RecyclerView for tabs, in a holder with final fields. Callers use inflate, or bind on an already
 * inflated root, and both paths end in bind. It resolves package_list_view and then rv_tab, and
 * throws a NullPointerException naming the first id it cannot find.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.ui.device.voucher.MyPackageListView;

public final class ViewSetmealTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MyPackageListView packageListView;

  @NonNull
  public final RecyclerView rvTab;

  private ViewSetmealTabBinding(@NonNull LinearLayout rootView,
      @NonNull MyPackageListView packageListView, @NonNull RecyclerView rvTab) {
    this.rootView = rootView;
    this.packageListView = packageListView;
    this.rvTab = rvTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSetmealTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSetmealTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_setmeal_tab, parent, false);
    if (attachToParent) {
      // Adds the root only after inflation, so parent must be non-null whenever attachToParent is
      // true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSetmealTabBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.package_list_view;
      MyPackageListView packageListView = ViewBindings.findChildViewById(rootView, id);
      if (packageListView == null) {
        break missingId;
      }

      id = R.id.rv_tab;
      RecyclerView rvTab = ViewBindings.findChildViewById(rootView, id);
      if (rvTab == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a non-LinearLayout root with both
      // children present fails with ClassCastException, not the missing-view error.
      return new ViewSetmealTabBinding((LinearLayout) rootView, packageListView, rvTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
