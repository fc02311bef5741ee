/*
 * Holds typed references to the views of the fragment_package_upgrade layout, whose root is a
 * LinearLayout, so callers reach them through final fields instead of repeated lookups. Both
 * inflate overloads end in bind, which looks up each child by resource id and calls the private
 * constructor only when all eight are found. A missing child stops the lookups and is reported as
 * a NullPointerException that names its id.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentPackageUpgradeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final LinearLayout llButtonBox;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvPackageList;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUpgrade;

  /**
   * Private so that instances come only from bind, which passes a non-null view for every
   * argument.
   */
  private FragmentPackageUpgradeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPoster,
      @NonNull LinearLayout llButtonBox, @NonNull LinearLayout llEmpty,
      @NonNull ProgressBar pbLoading, @NonNull RecyclerView rvPackageList,
      @NonNull TitleBar titleBar, @NonNull TextView tvTitle, @NonNull TextView tvUpgrade) {
    this.rootView = rootView;
    this.ivPoster = ivPoster;
    this.llButtonBox = llButtonBox;
    this.llEmpty = llEmpty;
    this.pbLoading = pbLoading;
    this.rvPackageList = rvPackageList;
    this.titleBar = titleBar;
    this.tvTitle = tvTitle;
    this.tvUpgrade = tvUpgrade;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPackageUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPackageUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params from it.
    // Attaching is always false here and is done by hand below, so bind sees the same tree either
    // way.
    View root = inflater.inflate(R.layout.fragment_package_upgrade, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws NullPointerException before any
      // binding happens.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPackageUpgradeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each lookup sets id before it searches, so a break leaves id holding the missing view's id.
    // When several views are missing, only the first in this order is reported.
    missingId: {
      id = R.id.ivPoster;
      ImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.llButtonBox;
      LinearLayout llButtonBox = ViewBindings.findChildViewById(rootView, id);
      if (llButtonBox == null) {
        break missingId;
      }

      id = R.id.llEmpty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rvPackageList;
      RecyclerView rvPackageList = ViewBindings.findChildViewById(rootView, id);
      if (rvPackageList == null) {
        break missingId;
      }

      // The resource id is title_bar while the field is titleBar. Renaming the id in the layout
      // means changing this reference too.
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUpgrade;
      TextView tvUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgrade == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds. A root of another type fails here with
      // ClassCastException, not with the missing-view error.
      return new FragmentPackageUpgradeBinding((LinearLayout) rootView, ivPoster, llButtonBox,
          llEmpty, pbLoading, rvPackageList, titleBar, tvTitle, tvUpgrade);
    }
    // For example, if tvTitle were absent, the six lookups before it succeed and id holds
    // R.id.tvTitle. The message then ends with a name of the form package:id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
