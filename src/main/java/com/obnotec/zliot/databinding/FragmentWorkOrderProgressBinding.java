/*
 * Binds a layout with an empty-state LinearLayout, a second LinearLayout card, a RecyclerView and
 * a TitleBar. inflate builds the layout and hands the root to bind. bind resolves the four
 * children in a fixed order and builds the object only when each was found, so every public field
 * is non-null once construction succeeds.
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

/**
 * 工单进度查询页面 — View Binding
 */
public final class FragmentWorkOrderProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final LinearLayout llProgressCard;

  @NonNull
  public final RecyclerView rvWorkOrderList;

  @NonNull
  public final TitleBar titleBar;

  private FragmentWorkOrderProgressBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout emptyView, @NonNull LinearLayout llProgressCard,
      @NonNull RecyclerView rvWorkOrderList, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.llProgressCard = llProgressCard;
    this.rvWorkOrderList = rvWorkOrderList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Single-argument form: there is no parent, so the inflated root gets no parent-derived layout
   * params and is not attached anywhere.
   */
  @NonNull
  public static FragmentWorkOrderProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkOrderProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_work_order_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkOrderProgressBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the ID that was
    // missing, so only the first absent view in this order is reported; if emptyView and titleBar
    // are both missing, the message names emptyView.
    missingId: {
      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.llProgressCard;
      LinearLayout llProgressCard = ViewBindings.findChildViewById(rootView, id);
      if (llProgressCard == null) {
        break missingId;
      }

      id = R.id.rvWorkOrderList;
      RecyclerView rvWorkOrderList = ViewBindings.findChildViewById(rootView, id);
      if (rvWorkOrderList == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new FragmentWorkOrderProgressBinding((LinearLayout) rootView, emptyView,
          llProgressCard, rvWorkOrderList, titleBar);
    }
    // Turns the numeric ID into its resource name, in package:id/entry form, so the
    // NullPointerException message names the view; e.g. a missing card yields a message ending in
    // id/llProgressCard.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
