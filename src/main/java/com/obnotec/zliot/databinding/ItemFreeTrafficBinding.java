/*
 * Binds one list item built from item_free_traffic: a FrameLayout root with btnExchange, the llTag
 * container and four TextViews (tvDuration, tvFlow, tvNum, tvPrice). inflate creates the view and
 * calls bind. bind checks the six children in field order and stops at the first absent one, so
 * the error names only that view even when several are missing. The resulting object only stores
 * the references, and its final fields never change after construction.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class ItemFreeTrafficBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * btnExchange is typed as TextView, so only TextView methods are available on it without a cast.
   */
  @NonNull
  public final TextView btnExchange;

  @NonNull
  public final LinearLayout llTag;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvFlow;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvPrice;

  private ItemFreeTrafficBinding(@NonNull FrameLayout rootView, @NonNull TextView btnExchange,
      @NonNull LinearLayout llTag, @NonNull TextView tvDuration, @NonNull TextView tvFlow,
      @NonNull TextView tvNum, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.btnExchange = btnExchange;
    this.llTag = llTag;
    this.tvDuration = tvDuration;
    this.tvFlow = tvFlow;
    this.tvNum = tvNum;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The one-argument form passes a null parent, so attachToParent is false and the item's root
   * gets no container layout params.
   */
  @NonNull
  public static ItemFreeTrafficBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFreeTrafficBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here rather than by the inflater so that root is always the item's
    // FrameLayout. With attachToParent true, a null parent causes a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.item_free_traffic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFreeTrafficBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on a miss, id holds the missing view's ID.
    int id;
    missingId: {
      id = R.id.btn_exchange;
      TextView btnExchange = ViewBindings.findChildViewById(rootView, id);
      if (btnExchange == null) {
        break missingId;
      }

      id = R.id.llTag;
      LinearLayout llTag = ViewBindings.findChildViewById(rootView, id);
      if (llTag == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_flow;
      TextView tvFlow = ViewBindings.findChildViewById(rootView, id);
      if (tvFlow == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the FrameLayout cast throws ClassCastException
      // if rootView is of another type.
      return new ItemFreeTrafficBinding((FrameLayout) rootView, btnExchange, llTag, tvDuration,
          tvFlow, tvNum, tvPrice);
    }
    // The resource name gives the full package:type/name of the absent view, for example
    // com.obnotec.zliot:id/tv_price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
