/*
 * Wraps the view_setmeal_group layout, a LinearLayout root holding a title text and an inner
 * LinearLayout list, in a holder with final fields. inflate creates the tree and hands the root to
 * bind, which looks up both children by id. If either is absent, bind fails with a
 * NullPointerException naming the first one it could not find.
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

public final class ViewSetmealGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llSetmealList;

  @NonNull
  public final TextView tvSetmealGroupTitle;

  private ViewSetmealGroupBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llSetmealList, @NonNull TextView tvSetmealGroupTitle) {
    this.rootView = rootView;
    this.llSetmealList = llSetmealList;
    this.tvSetmealGroupTitle = tvSetmealGroupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSetmealGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the caller gets a detached root to add wherever it needs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSetmealGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_setmeal_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSetmealGroupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Setting id before each lookup is what lets the break carry the failing id. llSetmealList
      // is checked first, so if both children are absent the message names llSetmealList.
      id = R.id.llSetmealList;
      LinearLayout llSetmealList = ViewBindings.findChildViewById(rootView, id);
      if (llSetmealList == null) {
        break missingId;
      }

      id = R.id.tvSetmealGroupTitle;
      TextView tvSetmealGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSetmealGroupTitle == null) {
        break missingId;
      }

      return new ViewSetmealGroupBinding((LinearLayout) rootView, llSetmealList,
          tvSetmealGroupTitle);
    }
    // Converts the integer id into its resource name, so the message shows the view's name rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
