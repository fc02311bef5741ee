/*
 * Binds the certify empty-state layout shown when there is no ICCID. The layout holds a
 * LinearLayout root with a refresh LoadingButton and a tips container. Both inflate paths end in
 * bind. bind looks up the button, reuses the root as llIccidEmptyRoot, looks up the tips
 * container, and returns an instance only if both are present.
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
import com.obnotec.zliot.widget.button.LoadingButton;

public final class IncludeCertifyIccidEmptyStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingButton btnIccidEmptyRefresh;

  /**
   * Same object as the root, taken by casting rather than by ID lookup.
   */
  @NonNull
  public final LinearLayout llIccidEmptyRoot;

  @NonNull
  public final LinearLayout llIccidEmptyTips;

  private IncludeCertifyIccidEmptyStateBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingButton btnIccidEmptyRefresh, @NonNull LinearLayout llIccidEmptyRoot,
      @NonNull LinearLayout llIccidEmptyTips) {
    this.rootView = rootView;
    this.btnIccidEmptyRefresh = btnIccidEmptyRefresh;
    this.llIccidEmptyRoot = llIccidEmptyRoot;
    this.llIccidEmptyTips = llIccidEmptyTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's layout_ attributes are not turned into layout params at
   * inflation.
   */
  @NonNull
  public static IncludeCertifyIccidEmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCertifyIccidEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Attaching happens only through addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.include_certify_iccid_empty_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeCertifyIccidEmptyStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnIccidEmptyRefresh;
      LoadingButton btnIccidEmptyRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnIccidEmptyRefresh == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Otherwise the cast throws ClassCastException, after the
      // button lookup but before the tips lookup.
      LinearLayout llIccidEmptyRoot = (LinearLayout) rootView;

      id = R.id.llIccidEmptyTips;
      LinearLayout llIccidEmptyTips = ViewBindings.findChildViewById(rootView, id);
      if (llIccidEmptyTips == null) {
        break missingId;
      }

      return new IncludeCertifyIccidEmptyStateBinding((LinearLayout) rootView,
          btnIccidEmptyRefresh, llIccidEmptyRoot, llIccidEmptyTips);
    }
    // Example: if the tips container is absent, id equals R.id.llIccidEmptyTips and that name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
