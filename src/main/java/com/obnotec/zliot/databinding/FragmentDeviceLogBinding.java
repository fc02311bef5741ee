/*
 * Binds the device-log layout, which has a title bar and one `RecyclerView`. `inflate` builds the
 * tree and calls `bind`, which verifies both children and throws naming the first one absent. The
 * root itself doubles as `llRoot`.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentDeviceLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as `rootView`. It comes from the cast in `bind`, not from a lookup.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final RecyclerView rvLogList;

  @NonNull
  public final TitleBar titleBar;

  private FragmentDeviceLogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llRoot,
      @NonNull RecyclerView rvLogList, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.llRoot = llRoot;
    this.rvLogList = rvLogList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always `false` here, so the inflated root is the object bound. When
    // `attachToParent` is `true`, the root is added below, and `parent` must then be non-null.
    View root = inflater.inflate(R.layout.fragment_device_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceLogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      // A root that is not a `LinearLayout` fails here with `ClassCastException`, before either
      // child is checked.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.rvLogList;
      RecyclerView rvLogList = ViewBindings.findChildViewById(rootView, id);
      if (rvLogList == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded.
      return new FragmentDeviceLogBinding((LinearLayout) rootView, llRoot, rvLogList, titleBar);
    }
    // `id` holds whichever of `rvLogList` or `titleBar` was null first, and the message names it
    // by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
