/*
 * Binds the view_load_more layout: a LinearLayout root with, beneath it, a LinearLayout
 * emptyLayout, an ImageView ivEmptyIcon, a ProgressBar progressBar, and TextViews tvEmptyText and
 * tvNoMore. bind resolves all five by id in order and stops at the first absent one with a
 * NullPointerException naming it. inflate creates the tree and hands it to bind. Callers read the
 * views through final fields and the root through getRoot.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class ViewLoadMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * emptyLayout, ivEmptyIcon and tvEmptyText are each looked up by their own id, so each field
   * points directly at its view whatever their nesting.
   */
  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final ImageView ivEmptyIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvEmptyText;

  @NonNull
  public final TextView tvNoMore;

  private ViewLoadMoreBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout emptyLayout,
      @NonNull ImageView ivEmptyIcon, @NonNull ProgressBar progressBar,
      @NonNull TextView tvEmptyText, @NonNull TextView tvNoMore) {
    this.rootView = rootView;
    this.emptyLayout = emptyLayout;
    this.ivEmptyIcon = ivEmptyIcon;
    this.progressBar = progressBar;
    this.tvEmptyText = tvEmptyText;
    this.tvNoMore = tvNoMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root has no container-derived layout params
    // until added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; when attachToParent is true, parent must be non-null for
    // addView below.
    View root = inflater.inflate(R.layout.view_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadMoreBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when its view is missing.
    int id;
    missingId: {
      // A layout lacking both progressBar and tvNoMore is reported as missing progressBar, since
      // lookups stop at the first null.
      id = R.id.emptyLayout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.ivEmptyIcon;
      ImageView ivEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyIcon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvEmptyText;
      TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyText == null) {
        break missingId;
      }

      id = R.id.tvNoMore;
      TextView tvNoMore = ViewBindings.findChildViewById(rootView, id);
      if (tvNoMore == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ViewLoadMoreBinding((LinearLayout) rootView, emptyLayout, ivEmptyIcon,
          progressBar, tvEmptyText, tvNoMore);
    }
    // id still holds the constant set just before the failed lookup, so the message names that
    // view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
