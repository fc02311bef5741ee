/*
 * Wraps the view_pay_methods layout in a typed holder so callers reach its payment rows, icons,
 * labels and list containers through fields instead of repeated lookups. Callers can inflate the
 * layout through either inflate method, both of which end in bind, or hand an already inflated
 * tree straight to bind. bind looks up each required id below the root in a fixed order. It stops
 * at the first id that is absent and throws; otherwise it passes every view it found to the
 * private constructor. Once built, the object only holds final references and changes nothing in
 * the views.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.ui.payment.view.RenewalBankView;

import net.orandja.shadowlayout.ShadowLayout;

/**
 * Instances can only come from bind, since the constructor is private, so every field points at a
 * view that was actually found in the tree.
 */
public final class ViewPayMethodsBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot; it is the view handed to bind, cast to
   * ShadowLayout, not a child found by id.
   */
  @NonNull
  private final ShadowLayout rootView;

  /**
   * Typed as plain View, so whatever view class the layout uses under this id passes the lookup
   * without a cast failure.
   */
  @NonNull
  public final View dividerBankSection;

  @NonNull
  public final ImageView ivAddBankCardArrow;

  @NonNull
  public final ImageView ivAddBankCardIcon;

  /**
   * The Checked and Icon images come in pairs, one pair per payment row; this class never shows or
   * hides them, which is left to the code using the binding.
   */
  @NonNull
  public final ImageView ivMethodAlipayChecked;

  @NonNull
  public final ImageView ivMethodAlipayIcon;

  @NonNull
  public final ImageView ivMethodBalanceChecked;

  @NonNull
  public final ImageView ivMethodBalanceIcon;

  @NonNull
  public final ImageView ivMethodQuickChecked;

  @NonNull
  public final ImageView ivMethodQuickIcon;

  @NonNull
  public final ImageView ivMethodWechatChecked;

  @NonNull
  public final ImageView ivMethodWechatIcon;

  @NonNull
  public final LinearLayout llAddBankCard;

  @NonNull
  public final LinearLayout llBankRenewalPayRows;

  /**
   * The four method rows are only stored here; no listener or visibility is set on them.
   */
  @NonNull
  public final LinearLayout llMethodAlipay;

  @NonNull
  public final LinearLayout llMethodBalance;

  @NonNull
  public final LinearLayout llMethodQuick;

  @NonNull
  public final LinearLayout llMethodWechat;

  @NonNull
  public final LinearLayout llPayMethodList;

  /**
   * Typed as the app's own RenewalBankView, so if another view type carries this id, bind fails
   * with ClassCastException rather than breaking out.
   */
  @NonNull
  public final RenewalBankView renewalBankView;

  /**
   * A LinearLayout child with its own id, separate from the ShadowLayout root returned by getRoot.
   */
  @NonNull
  public final LinearLayout rootPayMethods;

  /**
   * Only the reference is held; no adapter or layout manager is set on it here.
   */
  @NonNull
  public final RecyclerView rvBalancePackages;

  @NonNull
  public final LinearLayout slotBalancePackageList;

  @NonNull
  public final TextView tvAddBankCard;

  @NonNull
  public final TextView tvAddBankCardDiscount;

  @NonNull
  public final TextView tvBalanceDetail;

  @NonNull
  public final TextView tvMethodAlipay;

  @NonNull
  public final TextView tvMethodBalance;

  @NonNull
  public final TextView tvMethodBalanceDetail;

  @NonNull
  public final TextView tvMethodQuick;

  @NonNull
  public final TextView tvMethodWechat;

  @NonNull
  public final TextView tvNoPayMethod;

  @NonNull
  public final TextView tvPayMethodsTitle;

  @NonNull
  public final TextView tvQuickPayDiscount;

  private ViewPayMethodsBinding(@NonNull ShadowLayout rootView, @NonNull View dividerBankSection,
      @NonNull ImageView ivAddBankCardArrow, @NonNull ImageView ivAddBankCardIcon,
      @NonNull ImageView ivMethodAlipayChecked, @NonNull ImageView ivMethodAlipayIcon,
      @NonNull ImageView ivMethodBalanceChecked, @NonNull ImageView ivMethodBalanceIcon,
      @NonNull ImageView ivMethodQuickChecked, @NonNull ImageView ivMethodQuickIcon,
      @NonNull ImageView ivMethodWechatChecked, @NonNull ImageView ivMethodWechatIcon,
      @NonNull LinearLayout llAddBankCard, @NonNull LinearLayout llBankRenewalPayRows,
      @NonNull LinearLayout llMethodAlipay, @NonNull LinearLayout llMethodBalance,
      @NonNull LinearLayout llMethodQuick, @NonNull LinearLayout llMethodWechat,
      @NonNull LinearLayout llPayMethodList, @NonNull RenewalBankView renewalBankView,
      @NonNull LinearLayout rootPayMethods, @NonNull RecyclerView rvBalancePackages,
      @NonNull LinearLayout slotBalancePackageList, @NonNull TextView tvAddBankCard,
      @NonNull TextView tvAddBankCardDiscount, @NonNull TextView tvBalanceDetail,
      @NonNull TextView tvMethodAlipay, @NonNull TextView tvMethodBalance,
      @NonNull TextView tvMethodBalanceDetail, @NonNull TextView tvMethodQuick,
      @NonNull TextView tvMethodWechat, @NonNull TextView tvNoPayMethod,
      @NonNull TextView tvPayMethodsTitle, @NonNull TextView tvQuickPayDiscount) {
    this.rootView = rootView;
    this.dividerBankSection = dividerBankSection;
    this.ivAddBankCardArrow = ivAddBankCardArrow;
    this.ivAddBankCardIcon = ivAddBankCardIcon;
    this.ivMethodAlipayChecked = ivMethodAlipayChecked;
    this.ivMethodAlipayIcon = ivMethodAlipayIcon;
    this.ivMethodBalanceChecked = ivMethodBalanceChecked;
    this.ivMethodBalanceIcon = ivMethodBalanceIcon;
    this.ivMethodQuickChecked = ivMethodQuickChecked;
    this.ivMethodQuickIcon = ivMethodQuickIcon;
    this.ivMethodWechatChecked = ivMethodWechatChecked;
    this.ivMethodWechatIcon = ivMethodWechatIcon;
    this.llAddBankCard = llAddBankCard;
    this.llBankRenewalPayRows = llBankRenewalPayRows;
    this.llMethodAlipay = llMethodAlipay;
    this.llMethodBalance = llMethodBalance;
    this.llMethodQuick = llMethodQuick;
    this.llMethodWechat = llMethodWechat;
    this.llPayMethodList = llPayMethodList;
    this.renewalBankView = renewalBankView;
    this.rootPayMethods = rootPayMethods;
    this.rvBalancePackages = rvBalancePackages;
    this.slotBalancePackageList = slotBalancePackageList;
    this.tvAddBankCard = tvAddBankCard;
    this.tvAddBankCardDiscount = tvAddBankCardDiscount;
    this.tvBalanceDetail = tvBalanceDetail;
    this.tvMethodAlipay = tvMethodAlipay;
    this.tvMethodBalance = tvMethodBalance;
    this.tvMethodBalanceDetail = tvMethodBalanceDetail;
    this.tvMethodQuick = tvMethodQuick;
    this.tvMethodWechat = tvMethodWechat;
    this.tvNoPayMethod = tvNoPayMethod;
    this.tvPayMethodsTitle = tvPayMethodsTitle;
    this.tvQuickPayDiscount = tvQuickPayDiscount;
  }

  /**
   * Narrows the ViewBinding return type to ShadowLayout so callers get the root's concrete type
   * without casting.
   */
  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attach, so the root is built without
   * parent layout params and stays detached.
   */
  @NonNull
  public static ViewPayMethodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it.
   */
  @NonNull
  public static ViewPayMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because attaching there would make inflate return
    // the parent instead of the new root that bind needs; passing parent still lets the root's
    // layout params be built for it.
    View root = inflater.inflate(R.layout.view_pay_methods, parent, false);
    // The root is added before bind runs, so a missing id still throws after the view is already
    // in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any inflated tree, not only one from inflate, but its root must be a ShadowLayout or
   * the cast at the end throws ClassCastException after all lookups pass.
   */
  @NonNull
  public static ViewPayMethodsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The labeled block stands in for early returns: a break jumps to the throw below with id
    // still naming the view just searched for, and finding every view reaches the return inside
    // the block.
    missingId: {
      // Each id is assigned before its lookup so it is already in place when the null check breaks
      // out.
      id = R.id.dividerBankSection;
      // Lookups run in this fixed order and stop at the first gap, so only one id is reported; if
      // both ivMethodQuickIcon and tvNoPayMethod were absent, the search would end at
      // ivMethodQuickIcon and never check the later one.
      View dividerBankSection = ViewBindings.findChildViewById(rootView, id);
      if (dividerBankSection == null) {
        break missingId;
      }

      id = R.id.ivAddBankCardArrow;
      // The result is cast to ImageView on assignment, so a view of another type under this id
      // throws ClassCastException here instead of breaking out.
      ImageView ivAddBankCardArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivAddBankCardArrow == null) {
        break missingId;
      }

      id = R.id.ivAddBankCardIcon;
      ImageView ivAddBankCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAddBankCardIcon == null) {
        break missingId;
      }

      id = R.id.ivMethodAlipayChecked;
      ImageView ivMethodAlipayChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivMethodAlipayChecked == null) {
        break missingId;
      }

      id = R.id.ivMethodAlipayIcon;
      ImageView ivMethodAlipayIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMethodAlipayIcon == null) {
        break missingId;
      }

      id = R.id.ivMethodBalanceChecked;
      ImageView ivMethodBalanceChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivMethodBalanceChecked == null) {
        break missingId;
      }

      id = R.id.ivMethodBalanceIcon;
      ImageView ivMethodBalanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMethodBalanceIcon == null) {
        break missingId;
      }

      id = R.id.ivMethodQuickChecked;
      ImageView ivMethodQuickChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivMethodQuickChecked == null) {
        break missingId;
      }

      id = R.id.ivMethodQuickIcon;
      ImageView ivMethodQuickIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMethodQuickIcon == null) {
        break missingId;
      }

      id = R.id.ivMethodWechatChecked;
      ImageView ivMethodWechatChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivMethodWechatChecked == null) {
        break missingId;
      }

      id = R.id.ivMethodWechatIcon;
      ImageView ivMethodWechatIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMethodWechatIcon == null) {
        break missingId;
      }

      id = R.id.llAddBankCard;
      LinearLayout llAddBankCard = ViewBindings.findChildViewById(rootView, id);
      if (llAddBankCard == null) {
        break missingId;
      }

      id = R.id.llBankRenewalPayRows;
      LinearLayout llBankRenewalPayRows = ViewBindings.findChildViewById(rootView, id);
      if (llBankRenewalPayRows == null) {
        break missingId;
      }

      id = R.id.llMethodAlipay;
      LinearLayout llMethodAlipay = ViewBindings.findChildViewById(rootView, id);
      if (llMethodAlipay == null) {
        break missingId;
      }

      id = R.id.llMethodBalance;
      LinearLayout llMethodBalance = ViewBindings.findChildViewById(rootView, id);
      if (llMethodBalance == null) {
        break missingId;
      }

      id = R.id.llMethodQuick;
      LinearLayout llMethodQuick = ViewBindings.findChildViewById(rootView, id);
      if (llMethodQuick == null) {
        break missingId;
      }

      id = R.id.llMethodWechat;
      LinearLayout llMethodWechat = ViewBindings.findChildViewById(rootView, id);
      if (llMethodWechat == null) {
        break missingId;
      }

      id = R.id.llPayMethodList;
      LinearLayout llPayMethodList = ViewBindings.findChildViewById(rootView, id);
      if (llPayMethodList == null) {
        break missingId;
      }

      id = R.id.renewalBankView;
      RenewalBankView renewalBankView = ViewBindings.findChildViewById(rootView, id);
      if (renewalBankView == null) {
        break missingId;
      }

      id = R.id.rootPayMethods;
      LinearLayout rootPayMethods = ViewBindings.findChildViewById(rootView, id);
      if (rootPayMethods == null) {
        break missingId;
      }

      id = R.id.rvBalancePackages;
      RecyclerView rvBalancePackages = ViewBindings.findChildViewById(rootView, id);
      if (rvBalancePackages == null) {
        break missingId;
      }

      id = R.id.slotBalancePackageList;
      LinearLayout slotBalancePackageList = ViewBindings.findChildViewById(rootView, id);
      if (slotBalancePackageList == null) {
        break missingId;
      }

      id = R.id.tvAddBankCard;
      TextView tvAddBankCard = ViewBindings.findChildViewById(rootView, id);
      if (tvAddBankCard == null) {
        break missingId;
      }

      id = R.id.tvAddBankCardDiscount;
      TextView tvAddBankCardDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvAddBankCardDiscount == null) {
        break missingId;
      }

      id = R.id.tvBalanceDetail;
      TextView tvBalanceDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceDetail == null) {
        break missingId;
      }

      id = R.id.tvMethodAlipay;
      TextView tvMethodAlipay = ViewBindings.findChildViewById(rootView, id);
      if (tvMethodAlipay == null) {
        break missingId;
      }

      id = R.id.tvMethodBalance;
      TextView tvMethodBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvMethodBalance == null) {
        break missingId;
      }

      id = R.id.tvMethodBalanceDetail;
      TextView tvMethodBalanceDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvMethodBalanceDetail == null) {
        break missingId;
      }

      id = R.id.tvMethodQuick;
      TextView tvMethodQuick = ViewBindings.findChildViewById(rootView, id);
      if (tvMethodQuick == null) {
        break missingId;
      }

      id = R.id.tvMethodWechat;
      TextView tvMethodWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvMethodWechat == null) {
        break missingId;
      }

      id = R.id.tvNoPayMethod;
      TextView tvNoPayMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPayMethod == null) {
        break missingId;
      }

      id = R.id.tvPayMethodsTitle;
      TextView tvPayMethodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPayMethodsTitle == null) {
        break missingId;
      }

      id = R.id.tvQuickPayDiscount;
      TextView tvQuickPayDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickPayDiscount == null) {
        break missingId;
      }

      // Reached only after all thirty-three lookups returned non-null; the arguments must follow
      // the constructor's parameter order, and because many neighbours share a type, a swap would
      // still compile and mix up fields.
      return new ViewPayMethodsBinding((ShadowLayout) rootView, dividerBankSection,
          ivAddBankCardArrow, ivAddBankCardIcon, ivMethodAlipayChecked, ivMethodAlipayIcon,
          ivMethodBalanceChecked, ivMethodBalanceIcon, ivMethodQuickChecked, ivMethodQuickIcon,
          ivMethodWechatChecked, ivMethodWechatIcon, llAddBankCard, llBankRenewalPayRows,
          llMethodAlipay, llMethodBalance, llMethodQuick, llMethodWechat, llPayMethodList,
          renewalBankView, rootPayMethods, rvBalancePackages, slotBalancePackageList,
          tvAddBankCard, tvAddBankCardDiscount, tvBalanceDetail, tvMethodAlipay, tvMethodBalance,
          tvMethodBalanceDetail, tvMethodQuick, tvMethodWechat, tvNoPayMethod, tvPayMethodsTitle,
          tvQuickPayDiscount);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means no caller ever receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
