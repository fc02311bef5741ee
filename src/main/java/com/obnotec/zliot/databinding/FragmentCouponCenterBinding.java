/*
 * Binds the fragment_coupon_center layout, whose root is a FrameLayout, to twenty-one required
 * children. Fifteen of them form three parallel groups indexed 0 to 2, each with a collapse
 * LinearLayout, a collapse icon, a collapse TextView, a list container and a RecyclerView. The
 * rest are a BenefitsTipsView, a section LinearLayout, a coupon image, a LoadMoreView, a
 * NestedScrollView and a TitleBar. The inflate overloads inflate the layout and pass its root to
 * bind. bind checks every child in one fixed sequence and either returns a fully populated binding
 * or throws for the first id it cannot find.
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
import com.obnotec.zliot.widget.BenefitsTipsView;
import com.obnotec.zliot.widget.LoadMoreView;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentCouponCenterBinding implements ViewBinding {
  /**
   * Unlike the other bindings here this root is a FrameLayout, and getRoot returns that narrower
   * type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BenefitsTipsView benefitsTipsView;

  /**
   * Field names follow the layout ids exactly; bind looks each one up by its R.id constant of the
   * same name.
   */
  @NonNull
  public final LinearLayout couponListSections;

  /**
   * The 0, 1 and 2 suffixes pair fields across groups: ivCollapseIcon0, tvCollapse0, llCollapse0,
   * listContainer0 and rvCouponList0 share index 0. The binding itself does not link them, so code
   * that uses one group must pick matching suffixes.
   */
  @NonNull
  public final ImageView ivCollapseIcon0;

  @NonNull
  public final ImageView ivCollapseIcon1;

  @NonNull
  public final ImageView ivCollapseIcon2;

  @NonNull
  public final ImageView ivCouponImage;

  @NonNull
  public final LinearLayout listContainer0;

  @NonNull
  public final LinearLayout listContainer1;

  @NonNull
  public final LinearLayout listContainer2;

  @NonNull
  public final LinearLayout llCollapse0;

  @NonNull
  public final LinearLayout llCollapse1;

  @NonNull
  public final LinearLayout llCollapse2;

  /**
   * Required like every other field; a layout variant without a LoadMoreView cannot be bound here.
   */
  @NonNull
  public final LoadMoreView loadMoreView;

  @NonNull
  public final RecyclerView rvCouponList0;

  @NonNull
  public final RecyclerView rvCouponList1;

  @NonNull
  public final RecyclerView rvCouponList2;

  /**
   * Typed as androidx NestedScrollView, so the layout must use that class, or a subclass of it,
   * for this id.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvCollapse0;

  @NonNull
  public final TextView tvCollapse1;

  @NonNull
  public final TextView tvCollapse2;

  /**
   * Private so that an instance only comes from bind, after every view has passed its null check.
   */
  private FragmentCouponCenterBinding(@NonNull FrameLayout rootView,
      @NonNull BenefitsTipsView benefitsTipsView, @NonNull LinearLayout couponListSections,
      @NonNull ImageView ivCollapseIcon0, @NonNull ImageView ivCollapseIcon1,
      @NonNull ImageView ivCollapseIcon2, @NonNull ImageView ivCouponImage,
      @NonNull LinearLayout listContainer0, @NonNull LinearLayout listContainer1,
      @NonNull LinearLayout listContainer2, @NonNull LinearLayout llCollapse0,
      @NonNull LinearLayout llCollapse1, @NonNull LinearLayout llCollapse2,
      @NonNull LoadMoreView loadMoreView, @NonNull RecyclerView rvCouponList0,
      @NonNull RecyclerView rvCouponList1, @NonNull RecyclerView rvCouponList2,
      @NonNull NestedScrollView scrollView, @NonNull TitleBar titleBar,
      @NonNull TextView tvCollapse0, @NonNull TextView tvCollapse1, @NonNull TextView tvCollapse2) {
    this.rootView = rootView;
    this.benefitsTipsView = benefitsTipsView;
    this.couponListSections = couponListSections;
    this.ivCollapseIcon0 = ivCollapseIcon0;
    this.ivCollapseIcon1 = ivCollapseIcon1;
    this.ivCollapseIcon2 = ivCollapseIcon2;
    this.ivCouponImage = ivCouponImage;
    this.listContainer0 = listContainer0;
    this.listContainer1 = listContainer1;
    this.listContainer2 = listContainer2;
    this.llCollapse0 = llCollapse0;
    this.llCollapse1 = llCollapse1;
    this.llCollapse2 = llCollapse2;
    this.loadMoreView = loadMoreView;
    this.rvCouponList0 = rvCouponList0;
    this.rvCouponList1 = rvCouponList1;
    this.rvCouponList2 = rvCouponList2;
    this.scrollView = scrollView;
    this.titleBar = titleBar;
    this.tvCollapse0 = tvCollapse0;
    this.tvCollapse1 = tvCollapse1;
    this.tvCollapse2 = tvCollapse2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCouponCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCouponCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so the return value is the FrameLayout root and not the
    // parent. When attachToParent is true the root is then added with addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_coupon_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCouponCenterBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the failure path can name whichever view came back null.
    int id;
    // A break from any of the twenty-one checks skips the constructor and goes straight to the
    // shared throw after the block.
    missingId: {
      id = R.id.benefitsTipsView;
      BenefitsTipsView benefitsTipsView = ViewBindings.findChildViewById(rootView, id);
      if (benefitsTipsView == null) {
        break missingId;
      }

      id = R.id.couponListSections;
      LinearLayout couponListSections = ViewBindings.findChildViewById(rootView, id);
      if (couponListSections == null) {
        break missingId;
      }

      // Lookups run by field name, not by group, so all three collapse icons are checked before
      // any list container. If group 2 is missing entirely, ivCollapseIcon0 and ivCollapseIcon1
      // are found, then ivCollapseIcon2 fails and is the id reported, even though llCollapse2,
      // rvCouponList2 and tvCollapse2 are also absent.
      id = R.id.ivCollapseIcon0;
      ImageView ivCollapseIcon0 = ViewBindings.findChildViewById(rootView, id);
      if (ivCollapseIcon0 == null) {
        break missingId;
      }

      id = R.id.ivCollapseIcon1;
      ImageView ivCollapseIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (ivCollapseIcon1 == null) {
        break missingId;
      }

      id = R.id.ivCollapseIcon2;
      ImageView ivCollapseIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (ivCollapseIcon2 == null) {
        break missingId;
      }

      id = R.id.ivCouponImage;
      ImageView ivCouponImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCouponImage == null) {
        break missingId;
      }

      id = R.id.listContainer0;
      LinearLayout listContainer0 = ViewBindings.findChildViewById(rootView, id);
      if (listContainer0 == null) {
        break missingId;
      }

      id = R.id.listContainer1;
      LinearLayout listContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (listContainer1 == null) {
        break missingId;
      }

      id = R.id.listContainer2;
      LinearLayout listContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (listContainer2 == null) {
        break missingId;
      }

      id = R.id.llCollapse0;
      LinearLayout llCollapse0 = ViewBindings.findChildViewById(rootView, id);
      if (llCollapse0 == null) {
        break missingId;
      }

      id = R.id.llCollapse1;
      LinearLayout llCollapse1 = ViewBindings.findChildViewById(rootView, id);
      if (llCollapse1 == null) {
        break missingId;
      }

      id = R.id.llCollapse2;
      LinearLayout llCollapse2 = ViewBindings.findChildViewById(rootView, id);
      if (llCollapse2 == null) {
        break missingId;
      }

      id = R.id.loadMoreView;
      LoadMoreView loadMoreView = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreView == null) {
        break missingId;
      }

      // If only rvCouponList1 and tvCollapse0 are missing, rvCouponList1 is reported, because the
      // rvCouponList lookups come before the tvCollapse ones.
      id = R.id.rvCouponList0;
      RecyclerView rvCouponList0 = ViewBindings.findChildViewById(rootView, id);
      if (rvCouponList0 == null) {
        break missingId;
      }

      id = R.id.rvCouponList1;
      RecyclerView rvCouponList1 = ViewBindings.findChildViewById(rootView, id);
      if (rvCouponList1 == null) {
        break missingId;
      }

      id = R.id.rvCouponList2;
      RecyclerView rvCouponList2 = ViewBindings.findChildViewById(rootView, id);
      if (rvCouponList2 == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvCollapse0;
      TextView tvCollapse0 = ViewBindings.findChildViewById(rootView, id);
      if (tvCollapse0 == null) {
        break missingId;
      }

      id = R.id.tvCollapse1;
      TextView tvCollapse1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCollapse1 == null) {
        break missingId;
      }

      id = R.id.tvCollapse2;
      TextView tvCollapse2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCollapse2 == null) {
        break missingId;
      }

      // The cast needs the root to be a FrameLayout; a different root class throws
      // ClassCastException here, after every child was found.
      return new FragmentCouponCenterBinding((FrameLayout) rootView, benefitsTipsView,
          couponListSections, ivCollapseIcon0, ivCollapseIcon1, ivCollapseIcon2, ivCouponImage,
          listContainer0, listContainer1, listContainer2, llCollapse0, llCollapse1, llCollapse2,
          loadMoreView, rvCouponList0, rvCouponList1, rvCouponList2, scrollView, titleBar,
          tvCollapse0, tvCollapse1, tvCollapse2);
    }
    // The resource name turns the numeric id into the readable "package:id/entry" form, e.g. an
    // entry of tvCollapse2 when that view is the first missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException. Callers that want to tolerate a missing view must catch it
    // around bind or an inflate call, since no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
