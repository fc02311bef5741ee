/*
 * Holds typed references into the fragment_hide_recharge layout. inflate builds the tree, and bind
 * resolves four descendant views by id: a LinearLayout, a LoadMoreView, a NestedScrollView and a
 * TitleBar. It stores them in final fields beside the LinearLayout root. If any of the four is
 * missing, bind throws a NullPointerException naming the first one not found.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.LoadMoreView;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentHideRechargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LoadMoreView loadMoreView;

  @NonNull
  public final NestedScrollView nsvSetmealList;

  @NonNull
  public final TitleBar titleBar;

  private FragmentHideRechargeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llContainer, @NonNull LoadMoreView loadMoreView,
      @NonNull NestedScrollView nsvSetmealList, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.llContainer = llContainer;
    this.loadMoreView = loadMoreView;
    this.nsvSetmealList = nsvSetmealList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHideRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes produce no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHideRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Kept detached here because an attaching inflate returns parent, and bind needs the layout's
    // own root.
    View root = inflater.inflate(R.layout.fragment_hide_recharge, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHideRechargeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The four lookups share id; on a break it holds the id that failed.
    missingId: {
      id = R.id.llContainer;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.loadMoreView;
      LoadMoreView loadMoreView = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreView == null) {
        break missingId;
      }

      id = R.id.nsvSetmealList;
      // The generic lookup is cast to NestedScrollView, so a view of another class under this id
      // throws ClassCastException.
      NestedScrollView nsvSetmealList = ViewBindings.findChildViewById(rootView, id);
      if (nsvSetmealList == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Throws ClassCastException when bind receives a view that is not a LinearLayout.
      return new FragmentHideRechargeBinding((LinearLayout) rootView, llContainer, loadMoreView,
          nsvSetmealList, titleBar);
    }
    // If loadMoreView is absent, llContainer was found and the last two were never searched, so
    // the message ends with id/loadMoreView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
