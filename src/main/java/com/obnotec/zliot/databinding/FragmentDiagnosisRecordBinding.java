/*
 * Binds the diagnosis-record layout: a title bar, a table header row, a record `RecyclerView` and
 * a `LoadMoreView`. `inflate` creates the tree and hands the root to `bind`, which looks up the
 * four children in order and stops at the first one missing. It either returns a binding with
 * every field set or throws with that view's resource name.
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

public final class FragmentDiagnosisRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's own `LoadMoreView`. `findChildViewById` casts to it generically, so a view
   * with this id but a different class would fail with `ClassCastException` at the assignment in
   * `bind`.
   */
  @NonNull
  public final LoadMoreView loadMoreView;

  @NonNull
  public final RecyclerView rvRecordList;

  @NonNull
  public final LinearLayout tableHead;

  @NonNull
  public final TitleBar titleBar;

  private FragmentDiagnosisRecordBinding(@NonNull LinearLayout rootView,
      @NonNull LoadMoreView loadMoreView, @NonNull RecyclerView rvRecordList,
      @NonNull LinearLayout tableHead, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.loadMoreView = loadMoreView;
    this.rvRecordList = rvRecordList;
    this.tableHead = tableHead;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiagnosisRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiagnosisRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned root is the layout's own view. It is added to
    // `parent` only when `attachToParent` is `true`, which then requires a non-null `parent`.
    View root = inflater.inflate(R.layout.fragment_diagnosis_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiagnosisRecordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookup order sets which view is reported when several are absent. For example, with both
      // `loadMoreView` and `tableHead` missing, only `loadMoreView` is named.
      id = R.id.loadMoreView;
      LoadMoreView loadMoreView = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreView == null) {
        break missingId;
      }

      id = R.id.rvRecordList;
      RecyclerView rvRecordList = ViewBindings.findChildViewById(rootView, id);
      if (rvRecordList == null) {
        break missingId;
      }

      id = R.id.tableHead;
      LinearLayout tableHead = ViewBindings.findChildViewById(rootView, id);
      if (tableHead == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root cast assumes a `LinearLayout` top-level view. Any other root type throws
      // `ClassCastException` here, after all children were found.
      return new FragmentDiagnosisRecordBinding((LinearLayout) rootView, loadMoreView, rvRecordList,
          tableHead, titleBar);
    }
    // Reached only by a `break`. `id` then holds the first failed lookup's id, which is converted
    // to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
