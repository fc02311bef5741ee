/*
 * Holds typed references into the fragment_find layout. inflate builds the view tree from that
 * layout and passes its root to bind. bind looks up twelve descendant views by id in a fixed
 * order. Only when every lookup succeeds does it build an instance holding them in final fields
 * next to the LinearLayout root. Callers read the views through those fields and take the
 * top-level view from getRoot. If any id is not found, bind throws a NullPointerException naming
 * it instead of returning a partial binding.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.weiget.IconTextView;
import com.obnotec.zliot.widget.layout.AutoStatusBarView;

public final class FragmentFindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adPlaceholder;

  @NonNull
  public final IconTextView btnClearSearch;

  @NonNull
  public final ImageView btnSearchBack;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final IconTextView ivSearchIcon;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final AutoStatusBarView statusBar;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final HorizontalScrollView tabScroll;

  /**
   * Private so that every binding passes through the lookups in bind before it exists.
   */
  private FragmentFindBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adPlaceholder, @NonNull IconTextView btnClearSearch,
      @NonNull ImageView btnSearchBack, @NonNull LinearLayout emptyLayout,
      @NonNull EditText etSearch, @NonNull ImageView ivEmpty, @NonNull IconTextView ivSearchIcon,
      @NonNull RecyclerView rvContent, @NonNull LinearLayout searchBar,
      @NonNull AutoStatusBarView statusBar, @NonNull LinearLayout tabContainer,
      @NonNull HorizontalScrollView tabScroll) {
    this.rootView = rootView;
    this.adPlaceholder = adPlaceholder;
    this.btnClearSearch = btnClearSearch;
    this.btnSearchBack = btnSearchBack;
    this.emptyLayout = emptyLayout;
    this.etSearch = etSearch;
    this.ivEmpty = ivEmpty;
    this.ivSearchIcon = ivSearchIcon;
    this.rvContent = rvContent;
    this.searchBar = searchBar;
    this.statusBar = statusBar;
    this.tabContainer = tabContainer;
    this.tabScroll = tabScroll;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout and returns the same root on each call.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFindBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the layout_
    // attributes on the root element are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because passing true would make LayoutInflater return the
    // parent instead of the new root, and bind would then search the wrong view; the parent is
    // still given so the root gets LayoutParams of the parent's type.
    View root = inflater.inflate(R.layout.fragment_find, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null one fails here with
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFindBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A failed lookup jumps past the end of this labelled block with id still holding that
    // lookup's id; reaching the return means all twelve were found.
    missingId: {
      id = R.id.adPlaceholder;
      // findChildViewById is generic, so if a view with this id exists but is not a FrameLayout,
      // this assignment throws ClassCastException rather than treating the view as missing.
      FrameLayout adPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholder == null) {
        break missingId;
      }

      // Because lookups run in this order, only the first absent id is reported: with both
      // btnClearSearch and tabScroll absent, the error names btnClearSearch and tabScroll is never
      // searched for.
      id = R.id.btnClearSearch;
      IconTextView btnClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSearch == null) {
        break missingId;
      }

      id = R.id.btnSearchBack;
      ImageView btnSearchBack = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchBack == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ivSearchIcon;
      IconTextView ivSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchIcon == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.searchBar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.statusBar;
      AutoStatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tabContainer;
      LinearLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.tabScroll;
      HorizontalScrollView tabScroll = ViewBindings.findChildViewById(rootView, id);
      if (tabScroll == null) {
        break missingId;
      }

      // Casting the argument itself throws ClassCastException when bind is given a view that is
      // not a LinearLayout, even after all twelve children were found.
      return new FragmentFindBinding((LinearLayout) rootView, adPlaceholder, btnClearSearch,
          btnSearchBack, emptyLayout, etSearch, ivEmpty, ivSearchIcon, rvContent, searchBar,
          statusBar, tabContainer, tabScroll);
    }
    // getResourceName turns the int into its full resource name, for instance one ending in
    // id/btnClearSearch, so the message identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
