/*
 * Holds typed references to the views of the dialog_festival_activity layout, including a check
 * box, a RecyclerView and a GradientTextView title, so callers can fill and wire them without
 * repeated lookups. The inflate overloads create the tree and pass its root to bind. Bind resolves
 * every required child by ID, uses the root itself for flCard, and hands the results to the
 * private constructor. Fields are final and set once, and getRoot and flCard return the same
 * FrameLayout. If any child is absent, bind throws and no binding is produced.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.text.GradientTextView;

public final class DialogFestivalActivityBinding implements ViewBinding {
  /**
   * Private root reference behind getRoot; bind fills it with the very view it was handed.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox cbNotRemind;

  /**
   * Not found by lookup: it is the same object as rootView, so changing it changes the root, and
   * it cannot be null once bind has returned.
   */
  @NonNull
  public final FrameLayout flCard;

  @NonNull
  public final ImageView ivClose;

  /**
   * Typed as FrameLayout while the neighbouring fields are LinearLayouts. Bind's lookup casts to
   * this class, so the view under R.id.llCouponBlock must be a FrameLayout or ClassCastException
   * follows.
   */
  @NonNull
  public final FrameLayout llCouponBlock;

  @NonNull
  public final LinearLayout llCouponCard;

  @NonNull
  public final LinearLayout llCouponCardStack;

  @NonNull
  public final LinearLayout llCouponRule;

  @NonNull
  public final LinearLayout llCouponRuleDetail;

  @NonNull
  public final LinearLayout llNotRemind;

  @NonNull
  public final LinearLayout llRuleContent;

  @NonNull
  public final LinearLayout llRuleDevice;

  @NonNull
  public final LinearLayout llRuleTime;

  /**
   * Bound as a bare reference; nothing here sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvPackages;

  @NonNull
  public final TextView tvCouponAmount;

  @NonNull
  public final TextView tvCouponAmountDecimal;

  @NonNull
  public final TextView tvCouponDevice;

  @NonNull
  public final TextView tvCouponThreshold;

  @NonNull
  public final TextView tvCouponTitle;

  @NonNull
  public final TextView tvExtraDeduct;

  @NonNull
  public final TextView tvLater;

  @NonNull
  public final TextView tvRuleArrow;

  @NonNull
  public final TextView tvRuleContentText;

  @NonNull
  public final TextView tvRuleDeviceText;

  @NonNull
  public final TextView tvRuleTimeText;

  @NonNull
  public final TextView tvSubtitle;

  /**
   * The custom GradientTextView class; its lookup casts to that type, so the view with
   * R.id.tvTitle must be a GradientTextView.
   */
  @NonNull
  public final GradientTextView tvTitle;

  /**
   * Reachable only through bind, whose null checks have already run, so every parameter arrives
   * non-null; the rootView and flCard arguments are the same object.
   */
  private DialogFestivalActivityBinding(@NonNull FrameLayout rootView,
      @NonNull CheckBox cbNotRemind, @NonNull FrameLayout flCard, @NonNull ImageView ivClose,
      @NonNull FrameLayout llCouponBlock, @NonNull LinearLayout llCouponCard,
      @NonNull LinearLayout llCouponCardStack, @NonNull LinearLayout llCouponRule,
      @NonNull LinearLayout llCouponRuleDetail, @NonNull LinearLayout llNotRemind,
      @NonNull LinearLayout llRuleContent, @NonNull LinearLayout llRuleDevice,
      @NonNull LinearLayout llRuleTime, @NonNull RecyclerView rvPackages,
      @NonNull TextView tvCouponAmount, @NonNull TextView tvCouponAmountDecimal,
      @NonNull TextView tvCouponDevice, @NonNull TextView tvCouponThreshold,
      @NonNull TextView tvCouponTitle, @NonNull TextView tvExtraDeduct, @NonNull TextView tvLater,
      @NonNull TextView tvRuleArrow, @NonNull TextView tvRuleContentText,
      @NonNull TextView tvRuleDeviceText, @NonNull TextView tvRuleTimeText,
      @NonNull TextView tvSubtitle, @NonNull GradientTextView tvTitle) {
    this.rootView = rootView;
    this.cbNotRemind = cbNotRemind;
    this.flCard = flCard;
    this.ivClose = ivClose;
    this.llCouponBlock = llCouponBlock;
    this.llCouponCard = llCouponCard;
    this.llCouponCardStack = llCouponCardStack;
    this.llCouponRule = llCouponRule;
    this.llCouponRuleDetail = llCouponRuleDetail;
    this.llNotRemind = llNotRemind;
    this.llRuleContent = llRuleContent;
    this.llRuleDevice = llRuleDevice;
    this.llRuleTime = llRuleTime;
    this.rvPackages = rvPackages;
    this.tvCouponAmount = tvCouponAmount;
    this.tvCouponAmountDecimal = tvCouponAmountDecimal;
    this.tvCouponDevice = tvCouponDevice;
    this.tvCouponThreshold = tvCouponThreshold;
    this.tvCouponTitle = tvCouponTitle;
    this.tvExtraDeduct = tvExtraDeduct;
    this.tvLater = tvLater;
    this.tvRuleArrow = tvRuleArrow;
    this.tvRuleContentText = tvRuleContentText;
    this.tvRuleDeviceText = tvRuleDeviceText;
    this.tvRuleTimeText = tvRuleTimeText;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFestivalActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root has no
    // container-derived layout parameters until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFestivalActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout parameters and is told not to attach. Attaching
    // would make it return parent instead of the layout root that bind expects. Requesting
    // attachment with a null parent fails on addView.
    View root = inflater.inflate(R.layout.dialog_festival_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFestivalActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Because id is set before each search, breaking out leaves it holding the ID that failed. If
    // every view through rvPackages is present but tvCouponAmount is not, the throw below reports
    // R.id.tvCouponAmount. Later views are not searched after the first failure.
    missingId: {
      id = R.id.cbNotRemind;
      // findChildViewById looks only below rootView and casts the match to the variable's type; a
      // view carrying this ID but of another class throws ClassCastException rather than being
      // treated as missing.
      CheckBox cbNotRemind = ViewBindings.findChildViewById(rootView, id);
      if (cbNotRemind == null) {
        break missingId;
      }

      // flCard needs no search and no null check. The cast runs before ivClose is looked up, so a
      // root that is not a FrameLayout fails here with ClassCastException before any later view is
      // checked.
      FrameLayout flCard = (FrameLayout) rootView;

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llCouponBlock;
      FrameLayout llCouponBlock = ViewBindings.findChildViewById(rootView, id);
      if (llCouponBlock == null) {
        break missingId;
      }

      id = R.id.llCouponCard;
      LinearLayout llCouponCard = ViewBindings.findChildViewById(rootView, id);
      if (llCouponCard == null) {
        break missingId;
      }

      id = R.id.llCouponCardStack;
      LinearLayout llCouponCardStack = ViewBindings.findChildViewById(rootView, id);
      if (llCouponCardStack == null) {
        break missingId;
      }

      id = R.id.llCouponRule;
      LinearLayout llCouponRule = ViewBindings.findChildViewById(rootView, id);
      if (llCouponRule == null) {
        break missingId;
      }

      id = R.id.llCouponRuleDetail;
      LinearLayout llCouponRuleDetail = ViewBindings.findChildViewById(rootView, id);
      if (llCouponRuleDetail == null) {
        break missingId;
      }

      id = R.id.llNotRemind;
      LinearLayout llNotRemind = ViewBindings.findChildViewById(rootView, id);
      if (llNotRemind == null) {
        break missingId;
      }

      id = R.id.llRuleContent;
      LinearLayout llRuleContent = ViewBindings.findChildViewById(rootView, id);
      if (llRuleContent == null) {
        break missingId;
      }

      id = R.id.llRuleDevice;
      LinearLayout llRuleDevice = ViewBindings.findChildViewById(rootView, id);
      if (llRuleDevice == null) {
        break missingId;
      }

      id = R.id.llRuleTime;
      LinearLayout llRuleTime = ViewBindings.findChildViewById(rootView, id);
      if (llRuleTime == null) {
        break missingId;
      }

      id = R.id.rvPackages;
      // Like the other lookups, this searches the whole subtree under rootView, so the
      // RecyclerView may sit at any depth.
      RecyclerView rvPackages = ViewBindings.findChildViewById(rootView, id);
      if (rvPackages == null) {
        break missingId;
      }

      id = R.id.tvCouponAmount;
      TextView tvCouponAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponAmount == null) {
        break missingId;
      }

      id = R.id.tvCouponAmountDecimal;
      TextView tvCouponAmountDecimal = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponAmountDecimal == null) {
        break missingId;
      }

      id = R.id.tvCouponDevice;
      TextView tvCouponDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponDevice == null) {
        break missingId;
      }

      id = R.id.tvCouponThreshold;
      TextView tvCouponThreshold = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponThreshold == null) {
        break missingId;
      }

      id = R.id.tvCouponTitle;
      TextView tvCouponTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponTitle == null) {
        break missingId;
      }

      id = R.id.tvExtraDeduct;
      TextView tvExtraDeduct = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraDeduct == null) {
        break missingId;
      }

      id = R.id.tvLater;
      TextView tvLater = ViewBindings.findChildViewById(rootView, id);
      if (tvLater == null) {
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

      id = R.id.tvRuleTimeText;
      TextView tvRuleTimeText = ViewBindings.findChildViewById(rootView, id);
      if (tvRuleTimeText == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      // A null result passes the cast and is caught by the test below, while a non-null view of
      // another class fails the cast first.
      GradientTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Passes rootView twice, once cast here for the root field and once already cast as flCard,
      // so both fields hold one object.
      return new DialogFestivalActivityBinding((FrameLayout) rootView, cbNotRemind, flCard, ivClose,
          llCouponBlock, llCouponCard, llCouponCardStack, llCouponRule, llCouponRuleDetail,
          llNotRemind, llRuleContent, llRuleDevice, llRuleTime, rvPackages, tvCouponAmount,
          tvCouponAmountDecimal, tvCouponDevice, tvCouponThreshold, tvCouponTitle, tvExtraDeduct,
          tvLater, tvRuleArrow, tvRuleContentText, tvRuleDeviceText, tvRuleTimeText, tvSubtitle,
          tvTitle);
    }
    // Runs only after a break. getResourceName maps the numeric ID to its package:type/entry name,
    // so the NullPointerException message says which view is absent; nothing is returned on this
    // path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
