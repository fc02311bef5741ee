/*
 * Binds the fragment_no_worries_record layout: inflate builds the view tree, and bind resolves
 * loadMoreView, rvRecords and titleBar under the LinearLayout root. bind throws
 * NullPointerException naming the first of these that is missing, so a returned binding always
 * holds all three.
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
import com.obnotec.zliot.widget.LoadMoreView;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentNoWorriesRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadMoreView loadMoreView;

  @NonNull
  public final RecyclerView rvRecords;

  @NonNull
  public final TitleBar titleBar;

  private FragmentNoWorriesRecordBinding(@NonNull LinearLayout rootView,
      @NonNull LoadMoreView loadMoreView, @NonNull RecyclerView rvRecords,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.loadMoreView = loadMoreView;
    this.rvRecords = rvRecords;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoWorriesRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null if attachToParent is true, since it is then used for addView.
   */
  @NonNull
  public static FragmentNoWorriesRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout's own root, so bind
    // and the root cast receive it and not the parent.
    View root = inflater.inflate(R.layout.fragment_no_worries_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoWorriesRecordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first miss; for example, if only rvRecords is
    // absent, id is R.id.rvRecords when the block is left, and titleBar is never searched.
    missingId: {
      id = R.id.loadMoreView;
      LoadMoreView loadMoreView = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreView == null) {
        break missingId;
      }

      id = R.id.rvRecords;
      RecyclerView rvRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvRecords == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new FragmentNoWorriesRecordBinding((LinearLayout) rootView, loadMoreView, rvRecords,
          titleBar);
    }
    // The numeric ID is turned into its resource name so the exception message identifies which
    // required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
