/*
 * Holds typed references to the views of the item_coupon layout, so callers can reach them without
 * repeated lookups. inflate builds the view tree from the layout, adds it to a parent only when
 * asked, and hands the root to bind. bind looks up each required child by id in a fixed order,
 * then either builds the holder or throws an exception naming the first id it could not find.
 * Every field is final and points into the single tree whose root getRoot returns.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

/**
 * Each instance wraps exactly one inflated tree, and its fields cannot be reassigned, so a new
 * tree needs a new binding.
 */
public final class ItemCouponBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnUse;

  @NonNull
  public final LinearLayout llCouponBox;

  @NonNull
  public final LinearLayout llCouponCard;

  @NonNull
  public final LinearLayout llCouponCenter;

  @NonNull
  public final RelativeLayout llCouponContent;

  @NonNull
  public final LinearLayout llCouponFoot;

  @NonNull
  public final LinearLayout llCouponLeft;

  @NonNull
  public final LinearLayout llCouponRight;

  @NonNull
  public final LinearLayout llCouponRule;

  @NonNull
  public final LinearLayout llCrightTop;

  @NonNull
  public final LinearLayout llFootLine;

  @NonNull
  public final LinearLayout llLeftTitle;

  @NonNull
  public final LinearLayout llRuleMark;

  @NonNull
  public final TextView tvCouponText;

  @NonNull
  public final TextView tvCouponTitle;

  @NonNull
  public final TextView tvExpired;

  @NonNull
  public final TextView tvInvalid;

  @NonNull
  public final TextView tvMoneyNum;

  @NonNull
  public final TextView tvMoneySign;

  @NonNull
  public final TextView tvRuleArrow;

  @NonNull
  public final TextView tvRuleContentText;

  @NonNull
  public final TextView tvRuleDeviceText;

  @NonNull
  public final TextView tvRuleMarkText;

  @NonNull
  public final TextView tvRuleTimeText;

  @NonNull
  public final TextView tvUsed;

  /**
   * The constructor is private, so instances come only from bind, which has already checked every
   * child argument for null; the constructor only stores the references.
   */
  private ItemCouponBinding(@NonNull LinearLayout rootView, @NonNull TextView btnUse,
      @NonNull LinearLayout llCouponBox, @NonNull LinearLayout llCouponCard,
      @NonNull LinearLayout llCouponCenter, @NonNull RelativeLayout llCouponContent,
      @NonNull LinearLayout llCouponFoot, @NonNull LinearLayout llCouponLeft,
      @NonNull LinearLayout llCouponRight, @NonNull LinearLayout llCouponRule,
      @NonNull LinearLayout llCrightTop, @NonNull LinearLayout llFootLine,
      @NonNull LinearLayout llLeftTitle, @NonNull LinearLayout llRuleMark,
      @NonNull TextView tvCouponText, @NonNull TextView tvCouponTitle, @NonNull TextView tvExpired,
      @NonNull TextView tvInvalid, @NonNull TextView tvMoneyNum, @NonNull TextView tvMoneySign,
      @NonNull TextView tvRuleArrow, @NonNull TextView tvRuleContentText,
      @NonNull TextView tvRuleDeviceText, @NonNull TextView tvRuleMarkText,
      @NonNull TextView tvRuleTimeText, @NonNull TextView tvUsed) {
    this.rootView = rootView;
    this.btnUse = btnUse;
    this.llCouponBox = llCouponBox;
    this.llCouponCard = llCouponCard;
    this.llCouponCenter = llCouponCenter;
    this.llCouponContent = llCouponContent;
    this.llCouponFoot = llCouponFoot;
    this.llCouponLeft = llCouponLeft;
    this.llCouponRight = llCouponRight;
    this.llCouponRule = llCouponRule;
    this.llCrightTop = llCrightTop;
    this.llFootLine = llFootLine;
    this.llLeftTitle = llLeftTitle;
    this.llRuleMark = llRuleMark;
    this.tvCouponText = tvCouponText;
    this.tvCouponTitle = tvCouponTitle;
    this.tvExpired = tvExpired;
    this.tvInvalid = tvInvalid;
    this.tvMoneyNum = tvMoneyNum;
    this.tvMoneySign = tvMoneySign;
    this.tvRuleArrow = tvRuleArrow;
    this.tvRuleContentText = tvRuleContentText;
    this.tvRuleDeviceText = tvRuleDeviceText;
    this.tvRuleMarkText = tvRuleMarkText;
    this.tvRuleTimeText = tvRuleTimeText;
    this.tvUsed = tvUsed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root fixed at construction, which is the same object on every call.
    return rootView;
  }

  @NonNull
  public static ItemCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so the parent supplies only layout params
    // and the attach happens below through addView; if attachToParent is true and parent is null,
    // that addView call throws.
    View root = inflater.inflate(R.layout.item_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate goes through bind, so a layout that lacks a required id fails here rather than
    // at the first use of a field.
    return bind(root);
  }

  @NonNull
  public static ItemCouponBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each step stores the id before its lookup, so when a lookup returns null and breaks out, id
    // already names the view that failed. For example, if btnUse exists but llCouponCard does not,
    // id equals R.id.llCouponCard at the break.
    missingId: {
      id = R.id.btnUse;
      // findChildViewById searches the root's descendants; the lookups run in field order and stop
      // at the first null, so later views are never checked.
      TextView btnUse = ViewBindings.findChildViewById(rootView, id);
      if (btnUse == null) {
        break missingId;
      }

      // There is no lookup for this view: the root itself serves as the box, and the cast throws
      // ClassCastException if the layout's top element is not a LinearLayout.
      LinearLayout llCouponBox = (LinearLayout) rootView;

      id = R.id.llCouponCard;
      LinearLayout llCouponCard = ViewBindings.findChildViewById(rootView, id);
      if (llCouponCard == null) {
        break missingId;
      }

      id = R.id.llCouponCenter;
      LinearLayout llCouponCenter = ViewBindings.findChildViewById(rootView, id);
      if (llCouponCenter == null) {
        break missingId;
      }

      id = R.id.llCouponContent;
      RelativeLayout llCouponContent = ViewBindings.findChildViewById(rootView, id);
      if (llCouponContent == null) {
        break missingId;
      }

      id = R.id.llCouponFoot;
      LinearLayout llCouponFoot = ViewBindings.findChildViewById(rootView, id);
      if (llCouponFoot == null) {
        break missingId;
      }

      id = R.id.llCouponLeft;
      LinearLayout llCouponLeft = ViewBindings.findChildViewById(rootView, id);
      if (llCouponLeft == null) {
        break missingId;
      }

      id = R.id.llCouponRight;
      LinearLayout llCouponRight = ViewBindings.findChildViewById(rootView, id);
      if (llCouponRight == null) {
        break missingId;
      }

      id = R.id.llCouponRule;
      LinearLayout llCouponRule = ViewBindings.findChildViewById(rootView, id);
      if (llCouponRule == null) {
        break missingId;
      }

      id = R.id.llCrightTop;
      LinearLayout llCrightTop = ViewBindings.findChildViewById(rootView, id);
      if (llCrightTop == null) {
        break missingId;
      }

      id = R.id.llFootLine;
      LinearLayout llFootLine = ViewBindings.findChildViewById(rootView, id);
      if (llFootLine == null) {
        break missingId;
      }

      id = R.id.llLeftTitle;
      LinearLayout llLeftTitle = ViewBindings.findChildViewById(rootView, id);
      if (llLeftTitle == null) {
        break missingId;
      }

      id = R.id.llRuleMark;
      LinearLayout llRuleMark = ViewBindings.findChildViewById(rootView, id);
      if (llRuleMark == null) {
        break missingId;
      }

      id = R.id.tvCouponText;
      TextView tvCouponText = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponText == null) {
        break missingId;
      }

      id = R.id.tvCouponTitle;
      TextView tvCouponTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponTitle == null) {
        break missingId;
      }

      id = R.id.tvExpired;
      TextView tvExpired = ViewBindings.findChildViewById(rootView, id);
      if (tvExpired == null) {
        break missingId;
      }

      id = R.id.tvInvalid;
      TextView tvInvalid = ViewBindings.findChildViewById(rootView, id);
      if (tvInvalid == null) {
        break missingId;
      }

      id = R.id.tvMoneyNum;
      TextView tvMoneyNum = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyNum == null) {
        break missingId;
      }

      id = R.id.tvMoneySign;
      TextView tvMoneySign = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneySign == null) {
        break missingId;
      }

      id = R.id.tvRuleArrow;
      TextView tvRuleArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvRuleArrow == null) {
        break missingId;
      }

      id = R.id.tvRuleContentText;
      TextView tvRuleContentText = ViewBindings.findChildViewById(rootView, id);
      if (tvRuleContentText == null) {
        break missingId;
      }

      id = R.id.tvRuleDeviceText;
      TextView tvRuleDeviceText = ViewBindings.findChildViewById(rootView, id);
      if (tvRuleDeviceText == null) {
        break missingId;
      }

      id = R.id.tvRuleMarkText;
      TextView tvRuleMarkText = ViewBindings.findChildViewById(rootView, id);
      if (tvRuleMarkText == null) {
        break missingId;
      }

      id = R.id.tvRuleTimeText;
      TextView tvRuleTimeText = ViewBindings.findChildViewById(rootView, id);
      if (tvRuleTimeText == null) {
        break missingId;
      }

      id = R.id.tvUsed;
      TextView tvUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvUsed == null) {
        break missingId;
      }

      // Reached only when all of the lookups succeeded; the root is cast again for the private
      // rootView field.
      return new ItemCouponBinding((LinearLayout) rootView, btnUse, llCouponBox, llCouponCard,
          llCouponCenter, llCouponContent, llCouponFoot, llCouponLeft, llCouponRight, llCouponRule,
          llCrightTop, llFootLine, llLeftTitle, llRuleMark, tvCouponText, tvCouponTitle, tvExpired,
          tvInvalid, tvMoneyNum, tvMoneySign, tvRuleArrow, tvRuleContentText, tvRuleDeviceText,
          tvRuleMarkText, tvRuleTimeText, tvUsed);
    }
    // getResourceName gives the id's full name in package:type/entry form, e.g.
    // com.obnotec.zliot:id/llCouponCard, so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as an exception carrying that name, never as a binding with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
