/*
 * Binds the views of the payment-success screen layout to typed fields so callers can reach them
 * without repeated lookups. A caller either inflates the layout through one of the inflate
 * methods, which pass the new root to bind, or hands an already inflated root straight to bind.
 * bind looks up each required child by resource ID in a fixed order and builds the object only
 * once every lookup has succeeded. The first absent view ends the process with a
 * NullPointerException that names its ID. The root view itself fills the outer frame field as well
 * as the root field.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.AutoStatusBarView;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;
import com.obnotec.zliot.widget.layout.MyMaxHeightNestedScrollView;
import com.obnotec.zliot.widget.text.BorderTextView;

import net.orandja.shadowlayout.ShadowLayout;

/**
 * Every field is final and set once in the private constructor, so instances come only from bind
 * and each reference stays tied to the one hierarchy it was built from.
 */
public final class ActivityPaymentSuccessBinding implements ViewBinding {
  /**
   * The outer FrameLayout returned by getRoot; it is the same object that bind stores in
   * llRootOuter.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnHome;

  @NonNull
  public final BorderTextView btnOrderDetail;

  @NonNull
  public final ShadowLayout cardCoupon;

  @NonNull
  public final ImageView ivCouponArrow;

  @NonNull
  public final ImageView ivPageBgLogo;

  @NonNull
  public final ImageView ivSuccessIcon;

  @NonNull
  public final LinearLayout layoutCoupon;

  @NonNull
  public final LinearLayout layoutCouponTitle;

  @NonNull
  public final LinearLayout layoutGoods;

  @NonNull
  public final LinearLayout llBgContainer;

  @NonNull
  public final LinearLayout llButtonRow;

  @NonNull
  public final LinearLayout llCouponList;

  @NonNull
  public final LinearLayout llGoodsTitleRow;

  @NonNull
  public final BorderLinearLayout llIconContainer;

  /**
   * Not looked up by ID: bind assigns the root view itself here, so this refers to the same
   * FrameLayout as rootView and getRoot.
   */
  @NonNull
  public final FrameLayout llRootOuter;

  @NonNull
  public final LinearLayout llScrollContent;

  @NonNull
  public final LinearLayout llSuccessSubtitle;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView rvGoods;

  @NonNull
  public final MyMaxHeightNestedScrollView scrollCouponList;

  @NonNull
  public final AutoStatusBarView statusBarView;

  @NonNull
  public final TextView tvCouponTitle;

  @NonNull
  public final TextView tvGoodsTitle;

  @NonNull
  public final TextView tvSuccessSubtitleHighlight;

  @NonNull
  public final TextView tvSuccessSubtitlePrefix;

  @NonNull
  public final TextView tvSuccessTitle;

  @NonNull
  public final View viewDividerLeft;

  @NonNull
  public final View viewDividerRight;

  /**
   * Private so that bind is the only way in, which guarantees that no argument is null; it only
   * stores references and does no lookups.
   */
  private ActivityPaymentSuccessBinding(@NonNull FrameLayout rootView, @NonNull TextView btnHome,
      @NonNull BorderTextView btnOrderDetail, @NonNull ShadowLayout cardCoupon,
      @NonNull ImageView ivCouponArrow, @NonNull ImageView ivPageBgLogo,
      @NonNull ImageView ivSuccessIcon, @NonNull LinearLayout layoutCoupon,
      @NonNull LinearLayout layoutCouponTitle, @NonNull LinearLayout layoutGoods,
      @NonNull LinearLayout llBgContainer, @NonNull LinearLayout llButtonRow,
      @NonNull LinearLayout llCouponList, @NonNull LinearLayout llGoodsTitleRow,
      @NonNull BorderLinearLayout llIconContainer, @NonNull FrameLayout llRootOuter,
      @NonNull LinearLayout llScrollContent, @NonNull LinearLayout llSuccessSubtitle,
      @NonNull NestedScrollView nestedScrollView, @NonNull RecyclerView rvGoods,
      @NonNull MyMaxHeightNestedScrollView scrollCouponList,
      @NonNull AutoStatusBarView statusBarView, @NonNull TextView tvCouponTitle,
      @NonNull TextView tvGoodsTitle, @NonNull TextView tvSuccessSubtitleHighlight,
      @NonNull TextView tvSuccessSubtitlePrefix, @NonNull TextView tvSuccessTitle,
      @NonNull View viewDividerLeft, @NonNull View viewDividerRight) {
    this.rootView = rootView;
    this.btnHome = btnHome;
    this.btnOrderDetail = btnOrderDetail;
    this.cardCoupon = cardCoupon;
    this.ivCouponArrow = ivCouponArrow;
    this.ivPageBgLogo = ivPageBgLogo;
    this.ivSuccessIcon = ivSuccessIcon;
    this.layoutCoupon = layoutCoupon;
    this.layoutCouponTitle = layoutCouponTitle;
    this.layoutGoods = layoutGoods;
    this.llBgContainer = llBgContainer;
    this.llButtonRow = llButtonRow;
    this.llCouponList = llCouponList;
    this.llGoodsTitleRow = llGoodsTitleRow;
    this.llIconContainer = llIconContainer;
    this.llRootOuter = llRootOuter;
    this.llScrollContent = llScrollContent;
    this.llSuccessSubtitle = llSuccessSubtitle;
    this.nestedScrollView = nestedScrollView;
    this.rvGoods = rvGoods;
    this.scrollCouponList = scrollCouponList;
    this.statusBarView = statusBarView;
    this.tvCouponTitle = tvCouponTitle;
    this.tvGoodsTitle = tvGoodsTitle;
    this.tvSuccessSubtitleHighlight = tvSuccessSubtitleHighlight;
    this.tvSuccessSubtitlePrefix = tvSuccessSubtitlePrefix;
    this.tvSuccessTitle = tvSuccessTitle;
    this.viewDividerLeft = viewDividerLeft;
    this.viewDividerRight = viewDividerRight;
  }

  /**
   * Returns the top-level FrameLayout that a caller can hand to setContentView or add to a
   * container; the cast in bind fixes its type.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build the root's layout params against, so the XML
   * layout attributes on the root take effect only once the caller adds it to a container.
   */
  @NonNull
  public static ActivityPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by hand below; passing a
    // parent still lets it create layout params for the root from the XML.
    View root = inflater.inflate(R.layout.activity_payment_success, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // All the child lookups happen in bind, so a layout that lacks a required ID fails here, after
    // the root may already have been added to parent.
    return bind(root);
  }

  /**
   * Resolves every required child under rootView. The labelled block lets any failed lookup jump
   * straight to the error path while id still holds the ID that was not found.
   */
  @NonNull
  public static ActivityPaymentSuccessBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the ID in id before its lookup, so a null result breaks out with id naming
    // that exact view. For example, a layout without card_coupon leaves the block at the third
    // step with id equal to R.id.card_coupon, and none of the later lookups run.
    missingId: {
      id = R.id.btn_home;
      // The lookup searches under rootView by ID; the declared type of the variable decides the
      // cast applied to the view that is found.
      TextView btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.btn_order_detail;
      BorderTextView btnOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderDetail == null) {
        break missingId;
      }

      id = R.id.card_coupon;
      ShadowLayout cardCoupon = ViewBindings.findChildViewById(rootView, id);
      if (cardCoupon == null) {
        break missingId;
      }

      id = R.id.ivCouponArrow;
      ImageView ivCouponArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivCouponArrow == null) {
        break missingId;
      }

      id = R.id.ivPageBgLogo;
      ImageView ivPageBgLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivPageBgLogo == null) {
        break missingId;
      }

      id = R.id.ivSuccessIcon;
      ImageView ivSuccessIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSuccessIcon == null) {
        break missingId;
      }

      id = R.id.layout_coupon;
      LinearLayout layoutCoupon = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoupon == null) {
        break missingId;
      }

      id = R.id.layout_coupon_title;
      LinearLayout layoutCouponTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutCouponTitle == null) {
        break missingId;
      }

      id = R.id.layout_goods;
      LinearLayout layoutGoods = ViewBindings.findChildViewById(rootView, id);
      if (layoutGoods == null) {
        break missingId;
      }

      id = R.id.llBgContainer;
      LinearLayout llBgContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBgContainer == null) {
        break missingId;
      }

      id = R.id.llButtonRow;
      LinearLayout llButtonRow = ViewBindings.findChildViewById(rootView, id);
      if (llButtonRow == null) {
        break missingId;
      }

      id = R.id.ll_coupon_list;
      LinearLayout llCouponList = ViewBindings.findChildViewById(rootView, id);
      if (llCouponList == null) {
        break missingId;
      }

      id = R.id.llGoodsTitleRow;
      LinearLayout llGoodsTitleRow = ViewBindings.findChildViewById(rootView, id);
      if (llGoodsTitleRow == null) {
        break missingId;
      }

      id = R.id.llIconContainer;
      BorderLinearLayout llIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (llIconContainer == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a rootView that is not a FrameLayout raises
      // ClassCastException here, after the earlier lookups have already succeeded.
      FrameLayout llRootOuter = (FrameLayout) rootView;

      id = R.id.llScrollContent;
      LinearLayout llScrollContent = ViewBindings.findChildViewById(rootView, id);
      if (llScrollContent == null) {
        break missingId;
      }

      id = R.id.llSuccessSubtitle;
      LinearLayout llSuccessSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (llSuccessSubtitle == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.rv_goods;
      RecyclerView rvGoods = ViewBindings.findChildViewById(rootView, id);
      if (rvGoods == null) {
        break missingId;
      }

      id = R.id.scroll_coupon_list;
      MyMaxHeightNestedScrollView scrollCouponList = ViewBindings.findChildViewById(rootView, id);
      if (scrollCouponList == null) {
        break missingId;
      }

      id = R.id.statusBarView;
      AutoStatusBarView statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.tvCouponTitle;
      TextView tvCouponTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponTitle == null) {
        break missingId;
      }

      id = R.id.tvGoodsTitle;
      TextView tvGoodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoodsTitle == null) {
        break missingId;
      }

      id = R.id.tvSuccessSubtitleHighlight;
      TextView tvSuccessSubtitleHighlight = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccessSubtitleHighlight == null) {
        break missingId;
      }

      id = R.id.tvSuccessSubtitlePrefix;
      TextView tvSuccessSubtitlePrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccessSubtitlePrefix == null) {
        break missingId;
      }

      id = R.id.tv_success_title;
      TextView tvSuccessTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccessTitle == null) {
        break missingId;
      }

      id = R.id.viewDividerLeft;
      View viewDividerLeft = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerLeft == null) {
        break missingId;
      }

      id = R.id.viewDividerRight;
      View viewDividerRight = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerRight == null) {
        break missingId;
      }

      // This point is reached only when every lookup above returned non-null, which is what makes
      // the @NonNull annotations on the fields hold.
      return new ActivityPaymentSuccessBinding((FrameLayout) rootView, btnHome, btnOrderDetail,
          cardCoupon, ivCouponArrow, ivPageBgLogo, ivSuccessIcon, layoutCoupon, layoutCouponTitle,
          layoutGoods, llBgContainer, llButtonRow, llCouponList, llGoodsTitleRow, llIconContainer,
          llRootOuter, llScrollContent, llSuccessSubtitle, nestedScrollView, rvGoods,
          scrollCouponList, statusBarView, tvCouponTitle, tvGoodsTitle, tvSuccessSubtitleHighlight,
          tvSuccessSubtitlePrefix, tvSuccessTitle, viewDividerLeft, viewDividerRight);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the view instead of showing a raw integer. It throws Resources.NotFoundException if the ID
    // has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported by throwing, never by returning null, so callers never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
