/*
 * Binds the item_free_traffic_last layout, a ConstraintLayout that reuses the btn_exchange, llTag,
 * tv_duration, tv_flow, tv_num and tv_price IDs also bound by ItemFreeTrafficBinding and adds the
 * flBtnBox, flName and llOtherInfo containers. inflate creates the view and delegates to bind.
 * bind checks the nine children one by one in declaration order, throws on the first absent one,
 * and builds the binding only when all are present. The fields are final and set once in the
 * private constructor, so a binding always refers to the views of the one layout instance it was
 * built from.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class ItemFreeTrafficLastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnExchange;

  @NonNull
  public final FrameLayout flBtnBox;

  @NonNull
  public final FrameLayout flName;

  @NonNull
  public final LinearLayout llOtherInfo;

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

  /**
   * Receives views that bind has already checked for null; because the constructor is private,
   * bind is the only way to create an instance.
   */
  private ItemFreeTrafficLastBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnExchange, @NonNull FrameLayout flBtnBox, @NonNull FrameLayout flName,
      @NonNull LinearLayout llOtherInfo, @NonNull LinearLayout llTag, @NonNull TextView tvDuration,
      @NonNull TextView tvFlow, @NonNull TextView tvNum, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.btnExchange = btnExchange;
    this.flBtnBox = flBtnBox;
    this.flName = flName;
    this.llOtherInfo = llOtherInfo;
    this.llTag = llTag;
    this.tvDuration = tvDuration;
    this.tvFlow = tvFlow;
    this.tvNum = tvNum;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFreeTrafficLastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFreeTrafficLastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets its LayoutParams apply to the ConstraintLayout root, while false keeps
    // the returned view as that root instead of the parent. attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.item_free_traffic_last, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFreeTrafficLastBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on a miss, id holds the missing view's ID.
    int id;
    missingId: {
      // IDs here mix snake_case and camelCase because each R.id constant follows the android:id in
      // the layout XML, so renaming an ID there changes the constant needed here.
      id = R.id.btn_exchange;
      TextView btnExchange = ViewBindings.findChildViewById(rootView, id);
      if (btnExchange == null) {
        break missingId;
      }

      id = R.id.flBtnBox;
      FrameLayout flBtnBox = ViewBindings.findChildViewById(rootView, id);
      if (flBtnBox == null) {
        break missingId;
      }

      id = R.id.flName;
      FrameLayout flName = ViewBindings.findChildViewById(rootView, id);
      if (flName == null) {
        break missingId;
      }

      id = R.id.llOtherInfo;
      LinearLayout llOtherInfo = ViewBindings.findChildViewById(rootView, id);
      if (llOtherInfo == null) {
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

      // For example, if flName and tv_price are both absent, bind stops at flName, the third
      // lookup, and never checks tv_price.
      return new ItemFreeTrafficLastBinding((ConstraintLayout) rootView, btnExchange, flBtnBox,
          flName, llOtherInfo, llTag, tvDuration, tvFlow, tvNum, tvPrice);
    }
    // getResourceName yields the package:type/name form, for example com.obnotec.zliot:id/flName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
