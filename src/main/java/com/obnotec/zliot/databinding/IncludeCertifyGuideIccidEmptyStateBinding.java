/*
 * Binds the certify-guide empty-state layout for a missing ICCID: a refresh LoadingButton and a
 * tips container under a LinearLayout root. inflate creates the layout and hands it to bind. bind
 * checks the button, takes the root as llIccidEmptyRoot, checks the tips container, and throws on
 * the first absent ID.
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

public final class IncludeCertifyGuideIccidEmptyStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingButton btnIccidEmptyRefresh;

  /**
   * Not found by ID. It is the root view itself, so it matches getRoot.
   */
  @NonNull
  public final LinearLayout llIccidEmptyRoot;

  @NonNull
  public final LinearLayout llIccidEmptyTips;

  private IncludeCertifyGuideIccidEmptyStateBinding(@NonNull LinearLayout rootView,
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
   * Inflates with no parent, so root layout params stay unset until the view is attached.
   */
  @NonNull
  public static IncludeCertifyGuideIccidEmptyStateBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCertifyGuideIccidEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so bind receives the layout root. Passing attachToParent
    // true needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.include_certify_guide_iccid_empty_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeCertifyGuideIccidEmptyStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnIccidEmptyRefresh;
      LoadingButton btnIccidEmptyRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnIccidEmptyRefresh == null) {
        break missingId;
      }

      // The cast sits between the two lookups. A root that is not a LinearLayout throws
      // ClassCastException only once the button has been found.
      LinearLayout llIccidEmptyRoot = (LinearLayout) rootView;

      id = R.id.llIccidEmptyTips;
      LinearLayout llIccidEmptyTips = ViewBindings.findChildViewById(rootView, id);
      if (llIccidEmptyTips == null) {
        break missingId;
      }

      return new IncludeCertifyGuideIccidEmptyStateBinding((LinearLayout) rootView,
          btnIccidEmptyRefresh, llIccidEmptyRoot, llIccidEmptyTips);
    }
    // id still holds whichever of the two lookup IDs broke out of the block, and its resource name
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
