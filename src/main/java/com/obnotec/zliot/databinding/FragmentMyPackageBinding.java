/*
 * Gives typed access to the eight required views of the fragment_my_package layout, which has a
 * FrameLayout root. inflate builds the tree and defers to bind. bind looks up each view in
 * declaration order and either constructs the binding with all of them or throws on the first one
 * that is absent. Callers read the public final fields directly, and these never change once the
 * binding exists.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.obnotec.zliot.widget.BenefitsTipsView;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentMyPackageBinding implements ViewBinding {
  /**
   * Held as a FrameLayout so that getRoot can return the concrete root type instead of a plain
   * View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BenefitsTipsView benefitsTipsView;

  @NonNull
  public final FrameLayout flGuide;

  @NonNull
  public final ImageView ivGuideMap;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvPackageList;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvGuideBtn;

  private FragmentMyPackageBinding(@NonNull FrameLayout rootView,
      @NonNull BenefitsTipsView benefitsTipsView, @NonNull FrameLayout flGuide,
      @NonNull ImageView ivGuideMap, @NonNull LinearLayout llEmpty, @NonNull ProgressBar pbLoading,
      @NonNull RecyclerView rvPackageList, @NonNull TitleBar titleBar,
      @NonNull TextView tvGuideBtn) {
    this.rootView = rootView;
    this.benefitsTipsView = benefitsTipsView;
    this.flGuide = flGuide;
    this.ivGuideMap = ivGuideMap;
    this.llEmpty = llEmpty;
    this.pbLoading = pbLoading;
    this.rvPackageList = rvPackageList;
    this.titleBar = titleBar;
    this.tvGuideBtn = tvGuideBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyPackageBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for callers with no container. Nothing is attached and no parent layout
    // params apply, so the caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build layout params. Attaching is deferred so that the returned
    // view is the inflated root, not the parent; a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_my_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyPackageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block lets each null check jump straight to the shared error path below. At that
    // point id is set to whichever lookup just failed.
    missingId: {
      id = R.id.benefitsTipsView;
      BenefitsTipsView benefitsTipsView = ViewBindings.findChildViewById(rootView, id);
      if (benefitsTipsView == null) {
        break missingId;
      }

      id = R.id.flGuide;
      FrameLayout flGuide = ViewBindings.findChildViewById(rootView, id);
      if (flGuide == null) {
        break missingId;
      }

      id = R.id.ivGuideMap;
      ImageView ivGuideMap = ViewBindings.findChildViewById(rootView, id);
      if (ivGuideMap == null) {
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

      // The layout id here is title_bar while the field is titleBar, so a missing title bar is
      // reported under title_bar.
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvGuideBtn;
      TextView tvGuideBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideBtn == null) {
        break missingId;
      }

      // The cast to FrameLayout throws a ClassCastException if the layout's root is a different
      // type.
      return new FragmentMyPackageBinding((FrameLayout) rootView, benefitsTipsView, flGuide,
          ivGuideMap, llEmpty, pbLoading, rvPackageList, titleBar, tvGuideBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
