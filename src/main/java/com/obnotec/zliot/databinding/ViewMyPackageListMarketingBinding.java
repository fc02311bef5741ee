/*
 * Binds the marketing package-list layout, whose LinearLayout root holds a shadowed group box, a
 * list container, a divider and an included marketing header. The header view is wrapped by
 * LayoutPackageGroupHeaderMarketingBinding.bind, so callers reach it through a nested binding.
 * Both inflate overloads create the tree, attach it to a parent only on request, and finish in
 * bind, which either returns a complete binding or throws for the first absent id.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

import net.orandja.shadowlayout.ShadowLayout;

public final class ViewMyPackageListMarketingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutPackageGroupHeaderMarketingBinding headerMarketing;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final ShadowLayout llPackageGroupBox;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final View vDivider;

  private ViewMyPackageListMarketingBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutPackageGroupHeaderMarketingBinding headerMarketing,
      @NonNull LinearLayout listContainer, @NonNull ShadowLayout llPackageGroupBox,
      @NonNull LinearLayout llRoot, @NonNull View vDivider) {
    this.rootView = rootView;
    this.headerMarketing = headerMarketing;
    this.listContainer = listContainer;
    this.llPackageGroupBox = llPackageGroupBox;
    this.llRoot = llRoot;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMyPackageListMarketingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null and false yields a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMyPackageListMarketingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_my_package_list_marketing, parent, false);
    // attachToParent true requires a non-null parent; inflation itself never attaches, so the add
    // happens only here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMyPackageListMarketingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.headerMarketing;
      View headerMarketing = ViewBindings.findChildViewById(rootView, id);
      if (headerMarketing == null) {
        break missingId;
      }
      LayoutPackageGroupHeaderMarketingBinding binding_headerMarketing = LayoutPackageGroupHeaderMarketingBinding.bind(headerMarketing);

      id = R.id.listContainer;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.llPackageGroupBox;
      ShadowLayout llPackageGroupBox = ViewBindings.findChildViewById(rootView, id);
      if (llPackageGroupBox == null) {
        break missingId;
      }

      // The root doubles as llRoot without a lookup, after the cast that also makes a
      // non-LinearLayout root throw.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument; both casts yield the same
      // object.
      return new ViewMyPackageListMarketingBinding((LinearLayout) rootView,
          binding_headerMarketing, listContainer, llPackageGroupBox, llRoot, vDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
