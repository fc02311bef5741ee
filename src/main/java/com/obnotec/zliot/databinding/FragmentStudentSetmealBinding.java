/*
 * Binds the fragment_student_setmeal layout, whose LinearLayout root holds a container, a
 * LoadMoreView, a NestedScrollView and a TitleBar, all required. Either inflate overload ends in
 * bind, which resolves those four ids in order. bind then returns a fully populated binding
 * through the private constructor, or throws naming the first id it could not find.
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

public final class FragmentStudentSetmealBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * llContainer and nsvSetmealList are looked up independently by id; bind does not check that one
   * is nested inside the other.
   */
  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final LoadMoreView loadMoreView;

  @NonNull
  public final NestedScrollView nsvSetmealList;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Only bind calls this, so all four views are known to be non-null.
   */
  private FragmentStudentSetmealBinding(@NonNull LinearLayout rootView,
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
  public static FragmentStudentSetmealBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStudentSetmealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach off gives the root layout params from parent; the optional attach
    // follows as a separate addView.
    View root = inflater.inflate(R.layout.fragment_student_setmeal, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A tree missing both loadMoreView and titleBar fails on loadMoreView, the earlier lookup. The
   * titleBar id is shared with other layouts but is searched only under this rootView.
   */
  @NonNull
  public static FragmentStudentSetmealBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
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

      return new FragmentStudentSetmealBinding((LinearLayout) rootView, llContainer, loadMoreView,
          nsvSetmealList, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
