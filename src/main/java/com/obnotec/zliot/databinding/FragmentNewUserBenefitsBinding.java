/*
 * Gives typed access to the four required views of the fragment_new_user_benefits layout, which
 * has a LinearLayout root. inflate creates the tree and bind resolves each view in turn. bind
 * returns the binding only when every view is found, and otherwise throws an exception naming the
 * absent one.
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

public final class FragmentNewUserBenefitsBinding implements ViewBinding {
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

  private FragmentNewUserBenefitsBinding(@NonNull LinearLayout rootView,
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
  public static FragmentNewUserBenefitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewUserBenefitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself. When attachToParent is true, the
    // root is added afterwards, which fails if parent is null.
    View root = inflater.inflate(R.layout.fragment_new_user_benefits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewUserBenefitsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The first lookup that returns null ends the search. findChildViewById only searches the
    // root's children and their descendants, so an id carried by rootView itself counts as
    // missing.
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
      NestedScrollView nsvSetmealList = ViewBindings.findChildViewById(rootView, id);
      if (nsvSetmealList == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new FragmentNewUserBenefitsBinding((LinearLayout) rootView, llContainer, loadMoreView,
          nsvSetmealList, titleBar);
    }
    // The exception carries the full resource name of the id that was not found. For example, a
    // layout that drops or renames loadMoreView is reported by that name on the first bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
