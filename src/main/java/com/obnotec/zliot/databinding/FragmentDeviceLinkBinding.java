/*
 * Gives typed access to the device-link layout: a title bar, a tab row with two labels and two
 * indicator views, and a `RecyclerView`. `inflate` creates the view tree and delegates to `bind`.
 * `bind` checks seven children in a fixed order and throws on the first one that is absent.
 * `llRoot` is not looked up: it is the root itself, so `llRoot` and `getRoot` refer to the same
 * object.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentDeviceLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same instance as `rootView`. It is set from a cast in `bind`, not from a child lookup, so
   * it can never be reported as missing.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LinearLayout llTabs;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvTabBlacklist;

  @NonNull
  public final TextView tvTabDevice;

  @NonNull
  public final View vBlacklistIndicator;

  @NonNull
  public final View vDeviceIndicator;

  /**
   * Private. The only caller is `bind`, which passes the root twice, once as `rootView` and once
   * as `llRoot`.
   */
  private FragmentDeviceLinkBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llRoot,
      @NonNull LinearLayout llTabs, @NonNull RecyclerView rvList, @NonNull TitleBar titleBar,
      @NonNull TextView tvTabBlacklist, @NonNull TextView tvTabDevice,
      @NonNull View vBlacklistIndicator, @NonNull View vDeviceIndicator) {
    this.rootView = rootView;
    this.llRoot = llRoot;
    this.llTabs = llTabs;
    this.rvList = rvList;
    this.titleBar = titleBar;
    this.tvTabBlacklist = tvTabBlacklist;
    this.tvTabDevice = tvTabDevice;
    this.vBlacklistIndicator = vBlacklistIndicator;
    this.vDeviceIndicator = vDeviceIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here. Attaching is done separately below,
    // so that the inflated root, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.fragment_device_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceLinkBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      // The root serves as `llRoot`, so there is no null check for it. A root that is not a
      // `LinearLayout` throws `ClassCastException` here, before any child is examined.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.llTabs;
      // Lookups run in a fixed order. If several views are absent, the exception names only the
      // first one reached: `llTabs`, then `rvList`, `titleBar`, the two tab labels and the two
      // indicators.
      LinearLayout llTabs = ViewBindings.findChildViewById(rootView, id);
      if (llTabs == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvTabBlacklist;
      TextView tvTabBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (tvTabBlacklist == null) {
        break missingId;
      }

      id = R.id.tvTabDevice;
      TextView tvTabDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvTabDevice == null) {
        break missingId;
      }

      id = R.id.vBlacklistIndicator;
      View vBlacklistIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vBlacklistIndicator == null) {
        break missingId;
      }

      id = R.id.vDeviceIndicator;
      View vDeviceIndicator = ViewBindings.findChildViewById(rootView, id);
      if (vDeviceIndicator == null) {
        break missingId;
      }

      // Every argument is non-null at this point, because each null lookup has already jumped out
      // of the block.
      return new FragmentDeviceLinkBinding((LinearLayout) rootView, llRoot, llTabs, rvList, titleBar,
          tvTabBlacklist, tvTabDevice, vBlacklistIndicator, vDeviceIndicator);
    }
    // Only reached through a `break`, with `id` naming the first view that was not found. It is
    // reported as a `NullPointerException` whose message carries the full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
