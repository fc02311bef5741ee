/*
 * Binds the marketing package group header layout, whose root is a LinearLayout holding a remark
 * TextView and a title TextView. Both inflate methods end in bind, and bind also accepts a view
 * the caller has already inflated. bind resolves every view once and throws a NullPointerException
 * naming the first ID it cannot find, so a binding that exists never holds a null view.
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

public final class LayoutPackageGroupHeaderMarketingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the root itself instead of searching
   * for a child with that ID.
   */
  @NonNull
  public final LinearLayout llGroupHeaderMarketing;

  @NonNull
  public final TextView tvGroupRemarkMarketing;

  @NonNull
  public final TextView tvGroupTitleMarketing;

  private LayoutPackageGroupHeaderMarketingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llGroupHeaderMarketing, @NonNull TextView tvGroupRemarkMarketing,
      @NonNull TextView tvGroupTitleMarketing) {
    this.rootView = rootView;
    this.llGroupHeaderMarketing = llGroupHeaderMarketing;
    this.tvGroupRemarkMarketing = tvGroupRemarkMarketing;
    this.tvGroupTitleMarketing = tvGroupTitleMarketing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPackageGroupHeaderMarketingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPackageGroupHeaderMarketingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params, and addView
    // does the attaching; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layout_package_group_header_marketing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPackageGroupHeaderMarketingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      LinearLayout llGroupHeaderMarketing = (LinearLayout) rootView;

      // id is assigned before each lookup, so after a break it still holds the ID that was not
      // found.
      id = R.id.tvGroupRemarkMarketing;
      TextView tvGroupRemarkMarketing = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupRemarkMarketing == null) {
        break missingId;
      }

      id = R.id.tvGroupTitleMarketing;
      TextView tvGroupTitleMarketing = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitleMarketing == null) {
        break missingId;
      }

      return new LayoutPackageGroupHeaderMarketingBinding((LinearLayout) rootView,
          llGroupHeaderMarketing, tvGroupRemarkMarketing, tvGroupTitleMarketing);
    }
    // Reached only through a break; turns the failing numeric ID into its resource name, in the
    // form package:type/entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
