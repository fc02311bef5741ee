/*
 * Binds the views of the fragment_instruction_group layout, whose root is a LinearLayout, to typed
 * final fields: a title bar, a bordered linear layout, a load-more view, a NestedScrollView and a
 * RecyclerView. The inflate overloads inflate the layout and hand the root to bind. bind checks
 * the five ids in alphabetical order of their names and builds the binding only when all are
 * present; otherwise it throws with the first missing id.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.LoadMoreView;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentInstructionGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BorderLinearLayout llInstructionBox;

  @NonNull
  public final LoadMoreView loadMoreView;

  @NonNull
  public final NestedScrollView nsvContent;

  @NonNull
  public final RecyclerView rvInstructionList;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Both LinearLayout parameters differ in type (LinearLayout, BorderLinearLayout), so a swapped
   * argument in bind fails to compile only for those; the other parameters are distinct types as
   * well.
   */
  private FragmentInstructionGroupBinding(@NonNull LinearLayout rootView,
      @NonNull BorderLinearLayout llInstructionBox, @NonNull LoadMoreView loadMoreView,
      @NonNull NestedScrollView nsvContent, @NonNull RecyclerView rvInstructionList,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.llInstructionBox = llInstructionBox;
    this.loadMoreView = loadMoreView;
    this.nsvContent = nsvContent;
    this.rvInstructionList = rvInstructionList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstructionGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstructionGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand, so attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_instruction_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstructionGroupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The id is snake-case (ll_instruction_box) while the field is camel-case, so the layout
      // must use this exact id name.
      id = R.id.ll_instruction_box;
      BorderLinearLayout llInstructionBox = ViewBindings.findChildViewById(rootView, id);
      if (llInstructionBox == null) {
        break missingId;
      }

      id = R.id.loadMoreView;
      LoadMoreView loadMoreView = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreView == null) {
        break missingId;
      }

      id = R.id.nsv_content;
      NestedScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
      if (nsvContent == null) {
        break missingId;
      }

      // A view under this id that is not a RecyclerView makes this assignment throw
      // ClassCastException.
      id = R.id.rv_instruction_list;
      RecyclerView rvInstructionList = ViewBindings.findChildViewById(rootView, id);
      if (rvInstructionList == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new FragmentInstructionGroupBinding((LinearLayout) rootView, llInstructionBox,
          loadMoreView, nsvContent, rvInstructionList, titleBar);
    }
    // For example, a missing rv_instruction_list gives a message ending in id/rv_instruction_list,
    // because nsv_content and earlier ids were all found first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
