/*
 * Binds the agent-message fragment layout. inflate builds R.layout.fragment_agent_msg and passes
 * its root to bind. bind finds five required children by id in a fixed order: empty view, list
 * container, RecyclerView, title bar, then tips text. It throws NullPointerException naming the
 * first id that is absent. The returned object only holds final references to those views and to
 * the LinearLayout root.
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

import net.orandja.shadowlayout.ShadowLayout;

public final class FragmentAgentMsgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final ShadowLayout llListContainer;

  @NonNull
  public final RecyclerView rvAgentList;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvEmptyListTips;

  private FragmentAgentMsgBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout emptyView, @NonNull ShadowLayout llListContainer,
      @NonNull RecyclerView rvAgentList, @NonNull TitleBar titleBar,
      @NonNull TextView tvEmptyListTips) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.llListContainer = llListContainer;
    this.rvAgentList = rvAgentList;
    this.titleBar = titleBar;
    this.tvEmptyListTips = tvEmptyListTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAgentMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAgentMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; a given parent only supplies layout params until the optional addView
    // below. That call needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_agent_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAgentMsgBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id always holds the id being searched, so a break leaves it naming the missing view. For
    // example, if rvAgentList is absent, the search stops there, and titleBar and tvEmptyListTips
    // are never looked up.
    missingId: {
      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.llListContainer;
      ShadowLayout llListContainer = ViewBindings.findChildViewById(rootView, id);
      if (llListContainer == null) {
        break missingId;
      }

      id = R.id.rvAgentList;
      RecyclerView rvAgentList = ViewBindings.findChildViewById(rootView, id);
      if (rvAgentList == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvEmptyListTips;
      TextView tvEmptyListTips = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyListTips == null) {
        break missingId;
      }

      // The root is cast only now, so a root that is not a LinearLayout throws ClassCastException
      // after all five children were found.
      return new FragmentAgentMsgBinding((LinearLayout) rootView, emptyView, llListContainer,
          rvAgentList, titleBar, tvEmptyListTips);
    }
    // Converts the int id to its resource name for the message; for example, the name ends in
    // id/rvAgentList when that list is the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
