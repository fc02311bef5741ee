/*
 * Binds the renewal package-list layout: a LinearLayout root with an included renewal header, a
 * list container, a ShadowLayout group box and a divider. Construction always runs through bind,
 * whether the caller inflates a new tree or passes an existing one. bind hands the header view to
 * LayoutPackageGroupHeaderRenewBinding.bind, so the result carries a nested binding for it.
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

public final class ViewMyPackageListRenewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutPackageGroupHeaderRenewBinding headerRenew;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final ShadowLayout llPackageGroupBox;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final View vDivider;

  private ViewMyPackageListRenewBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutPackageGroupHeaderRenewBinding headerRenew,
      @NonNull LinearLayout listContainer, @NonNull ShadowLayout llPackageGroupBox,
      @NonNull LinearLayout llRoot, @NonNull View vDivider) {
    this.rootView = rootView;
    this.headerRenew = headerRenew;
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
  public static ViewMyPackageListRenewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMyPackageListRenewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params; a null parent leaves the root without params
    // generated from its layout attributes.
    View root = inflater.inflate(R.layout.view_my_package_list_renew, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMyPackageListRenewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.headerRenew;
      View headerRenew = ViewBindings.findChildViewById(rootView, id);
      if (headerRenew == null) {
        break missingId;
      }
      // Wrapped immediately after the null check, so the nested binding exists before the
      // remaining three lookups run.
      LayoutPackageGroupHeaderRenewBinding binding_headerRenew = LayoutPackageGroupHeaderRenewBinding.bind(headerRenew);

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

      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      return new ViewMyPackageListRenewBinding((LinearLayout) rootView, binding_headerRenew,
          listContainer, llPackageGroupBox, llRoot, vDivider);
    }
    // Example: if only llPackageGroupBox is absent, headerRenew and listContainer succeed, id
    // stays at llPackageGroupBox and the message carries that resource name; vDivider is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
