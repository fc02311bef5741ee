/*
 * Binds the renew package group header layout, a LinearLayout root with a remark TextView and a
 * title TextView. Callers get a binding from inflate or bind and then use the fields instead of
 * calling findViewById. The views are resolved once, in a fixed order, and any missing one stops
 * construction with an exception.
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

public final class LayoutPackageGroupHeaderRenewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the root cast to LinearLayout, so it and getRoot return the same view.
   */
  @NonNull
  public final LinearLayout llGroupHeaderRenew;

  @NonNull
  public final TextView tvGroupRemarkRenew;

  @NonNull
  public final TextView tvGroupTitleRenew;

  private LayoutPackageGroupHeaderRenewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llGroupHeaderRenew, @NonNull TextView tvGroupRemarkRenew,
      @NonNull TextView tvGroupTitleRenew) {
    this.rootView = rootView;
    this.llGroupHeaderRenew = llGroupHeaderRenew;
    this.tvGroupRemarkRenew = tvGroupRemarkRenew;
    this.tvGroupTitleRenew = tvGroupTitleRenew;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPackageGroupHeaderRenewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPackageGroupHeaderRenewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout params fit it; attaching is left to the addView
    // call below.
    View root = inflater.inflate(R.layout.layout_package_group_header_renew, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPackageGroupHeaderRenewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      LinearLayout llGroupHeaderRenew = (LinearLayout) rootView;

      // The title is checked only after the remark is found, so when both are missing the message
      // names tvGroupRemarkRenew.
      id = R.id.tvGroupRemarkRenew;
      TextView tvGroupRemarkRenew = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupRemarkRenew == null) {
        break missingId;
      }

      id = R.id.tvGroupTitleRenew;
      TextView tvGroupTitleRenew = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitleRenew == null) {
        break missingId;
      }

      return new LayoutPackageGroupHeaderRenewBinding((LinearLayout) rootView, llGroupHeaderRenew,
          tvGroupRemarkRenew, tvGroupTitleRenew);
    }
    // Here id holds the last ID tried, which is the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
