/*
 * Binds a tab item made of a LinearLayout root that holds an IconTextView indicator and a TextView
 * label. inflate builds the view from item_find_tab and hands it to bind. bind resolves the
 * indicator first and then the label, so if both are absent the error names the indicator.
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
import com.obnotec.zliot.weiget.IconTextView;

public final class ItemFindTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconTextView ivTabIndicator;

  @NonNull
  public final TextView tvTabLabel;

  private ItemFindTabBinding(@NonNull LinearLayout rootView,
      @NonNull IconTextView ivTabIndicator, @NonNull TextView tvTabLabel) {
    this.rootView = rootView;
    this.ivTabIndicator = ivTabIndicator;
    this.tvTabLabel = tvTabLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFindTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFindTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached even when attachToParent is true, and parent, if given, only
    // shapes its layout params. Attaching is left to addView so that bind always receives the
    // row's own root rather than the parent.
    View root = inflater.inflate(R.layout.item_find_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFindTabBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on a miss, id holds the missing view's ID.
    int id;
    missingId: {
      id = R.id.ivTabIndicator;
      IconTextView ivTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivTabIndicator == null) {
        break missingId;
      }

      id = R.id.tvTabLabel;
      TextView tvTabLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTabLabel == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given a view that is not a
      // LinearLayout, even when both children were found.
      return new ItemFindTabBinding((LinearLayout) rootView, ivTabIndicator, tvTabLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
