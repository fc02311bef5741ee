/*
 * Binds a row from item_logistics: a LinearLayout root holding llItemTop, three TextViews
 * (tvItemContent, tvItemStatus, tvItemTime) and three plain Views (viewCoverHead, viewCoverFooter,
 * viewItemDot). inflate builds the row and calls bind. bind looks up seven children by ID in
 * declaration order and throws a NullPointerException naming the first absent one. llLogisticsItem
 * is not looked up: it is the root itself, so getRoot and llLogisticsItem refer to the same
 * object.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class ItemLogisticsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llItemTop;

  /**
   * Same object as rootView, because bind assigns it from the root rather than from a child
   * lookup.
   */
  @NonNull
  public final LinearLayout llLogisticsItem;

  @NonNull
  public final TextView tvItemContent;

  @NonNull
  public final TextView tvItemStatus;

  @NonNull
  public final TextView tvItemTime;

  /**
   * The three View fields are declared as plain View, so any view type with the matching ID
   * satisfies bind.
   */
  @NonNull
  public final View viewCoverFooter;

  @NonNull
  public final View viewCoverHead;

  @NonNull
  public final View viewItemDot;

  private ItemLogisticsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llItemTop,
      @NonNull LinearLayout llLogisticsItem, @NonNull TextView tvItemContent,
      @NonNull TextView tvItemStatus, @NonNull TextView tvItemTime, @NonNull View viewCoverFooter,
      @NonNull View viewCoverHead, @NonNull View viewItemDot) {
    this.rootView = rootView;
    this.llItemTop = llItemTop;
    this.llLogisticsItem = llLogisticsItem;
    this.tvItemContent = tvItemContent;
    this.tvItemStatus = tvItemStatus;
    this.tvItemTime = tvItemTime;
    this.viewCoverFooter = viewCoverFooter;
    this.viewCoverHead = viewCoverHead;
    this.viewItemDot = viewItemDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLogisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLogisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the LinearLayout itself reaches bind. attachToParent true adds it
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_logistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLogisticsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on a miss, id holds the missing view's ID.
    int id;
    missingId: {
      id = R.id.llItemTop;
      LinearLayout llItemTop = ViewBindings.findChildViewById(rootView, id);
      if (llItemTop == null) {
        break missingId;
      }

      // This cast runs before the remaining lookups. Once llItemTop is found, a root that is not a
      // LinearLayout throws ClassCastException here, and no later missing child is reported.
      LinearLayout llLogisticsItem = (LinearLayout) rootView;

      id = R.id.tvItemContent;
      TextView tvItemContent = ViewBindings.findChildViewById(rootView, id);
      if (tvItemContent == null) {
        break missingId;
      }

      id = R.id.tvItemStatus;
      TextView tvItemStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvItemStatus == null) {
        break missingId;
      }

      id = R.id.tvItemTime;
      TextView tvItemTime = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTime == null) {
        break missingId;
      }

      id = R.id.viewCoverFooter;
      View viewCoverFooter = ViewBindings.findChildViewById(rootView, id);
      if (viewCoverFooter == null) {
        break missingId;
      }

      id = R.id.viewCoverHead;
      View viewCoverHead = ViewBindings.findChildViewById(rootView, id);
      if (viewCoverHead == null) {
        break missingId;
      }

      id = R.id.viewItemDot;
      View viewItemDot = ViewBindings.findChildViewById(rootView, id);
      if (viewItemDot == null) {
        break missingId;
      }

      // For example, with viewCoverHead and viewItemDot both absent, bind stops at viewCoverHead,
      // the sixth lookup, so only that ID appears in the message.
      return new ItemLogisticsBinding((LinearLayout) rootView, llItemTop, llLogisticsItem,
          tvItemContent, tvItemStatus, tvItemTime, viewCoverFooter, viewCoverHead, viewItemDot);
    }
    // getResourceName yields package:type/name, for example com.obnotec.zliot:id/viewItemDot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
