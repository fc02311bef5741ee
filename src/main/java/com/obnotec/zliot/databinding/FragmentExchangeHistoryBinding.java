/*
 * Binds the exchange-history layout: a title bar, a `RecyclerView`, a `ProgressBar` and an
 * empty-state `TextView`. `inflate` builds the tree and passes the root to `bind`. `bind` requires
 * all four children and returns a binding holding each one, or throws naming the first absent.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentExchangeHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id along with the list and empty text. All three are always present in a successful
   * binding, so switching visibility among them needs no null checks.
   */
  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvEmpty;

  private FragmentExchangeHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressLoading, @NonNull RecyclerView rvHistory,
      @NonNull TitleBar titleBar, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.progressLoading = progressLoading;
    this.rvHistory = rvHistory;
    this.titleBar = titleBar;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExchangeHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExchangeHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` is used only for layout params during inflation. Attaching happens after, so `bind`
    // always receives the inflated root. When `attachToParent` is `true`, `parent` must be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_exchange_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExchangeHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      // Children are checked in this order: `progressLoading`, `rvHistory`, `titleBar`, `tvEmpty`.
      // For example, if `rvHistory` and `tvEmpty` are both missing, the exception names
      // `rvHistory`.
      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // Every local is non-null here. The root cast throws `ClassCastException` if the layout's
      // top view is not a `LinearLayout`.
      return new FragmentExchangeHistoryBinding((LinearLayout) rootView, progressLoading, rvHistory,
          titleBar, tvEmpty);
    }
    // Only a `break` leads here, with `id` left at the failed lookup, and the message carries its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
