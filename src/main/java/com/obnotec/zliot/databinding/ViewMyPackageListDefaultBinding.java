/*
 * Binds the default package-list layout: a LinearLayout root holding a group box, a list
 * container, a divider and an included group header. The header is found as a plain view and
 * handed to LayoutPackageGroupHeaderDefaultBinding.bind, so headerDefault is a nested binding
 * rather than a view. Both inflate overloads create the tree, optionally add it to a parent, then
 * call bind, which resolves each id in order.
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

public final class ViewMyPackageListDefaultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutPackageGroupHeaderDefaultBinding headerDefault;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final LinearLayout llPackageGroupBox;

  /**
   * Same object as rootView, so getRoot() and llRoot are interchangeable.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final View vDivider;

  private ViewMyPackageListDefaultBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutPackageGroupHeaderDefaultBinding headerDefault,
      @NonNull LinearLayout listContainer, @NonNull LinearLayout llPackageGroupBox,
      @NonNull LinearLayout llRoot, @NonNull View vDivider) {
    this.rootView = rootView;
    this.headerDefault = headerDefault;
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
  public static ViewMyPackageListDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMyPackageListDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_my_package_list_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMyPackageListDefaultBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.headerDefault;
      View headerDefault = ViewBindings.findChildViewById(rootView, id);
      if (headerDefault == null) {
        break missingId;
      }
      // The nested bind runs before listContainer is looked up, so the header's binding is created
      // even if a later lookup fails.
      LayoutPackageGroupHeaderDefaultBinding binding_headerDefault = LayoutPackageGroupHeaderDefaultBinding.bind(headerDefault);

      id = R.id.listContainer;
      LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.llPackageGroupBox;
      LinearLayout llPackageGroupBox = ViewBindings.findChildViewById(rootView, id);
      if (llPackageGroupBox == null) {
        break missingId;
      }

      // llRoot needs no lookup and does not change id, so a missing vDivider is still reported
      // under its own name; a root that is not a LinearLayout fails here with a
      // ClassCastException.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      return new ViewMyPackageListDefaultBinding((LinearLayout) rootView, binding_headerDefault,
          listContainer, llPackageGroupBox, llRoot, vDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
