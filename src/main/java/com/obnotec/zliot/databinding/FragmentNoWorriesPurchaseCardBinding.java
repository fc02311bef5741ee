/*
 * Gives typed access to the views of the fragment_no_worries_purchase_card layout, so callers do
 * not need their own findViewById calls. Both inflate overloads build the view tree and hand its
 * root to bind. bind looks up each of the seventeen required children by ID and only then calls
 * the private constructor, so an instance exists only when every one of them was found. The public
 * fields are final and are set once, so callers read them directly for the binding's whole
 * lifetime.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentNoWorriesPurchaseCardBinding implements ViewBinding {
  /**
   * The top view of the inflated layout, exposed only through getRoot; it is the same object bind
   * received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field below is assigned once from the matching lookup in bind, and is non-null in
   * any instance because bind throws instead of building a binding with a missing view.
   */
  @NonNull
  public final LinearLayout bottomButtonBox;

  @NonNull
  public final TextView btnPay;

  @NonNull
  public final LinearLayout groupContent;

  @NonNull
  public final ImageView ivMethodAlipayChecked;

  @NonNull
  public final ImageView ivMethodWechatChecked;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout llMethodAlipay;

  @NonNull
  public final LinearLayout llMethodWechat;

  @NonNull
  public final LinearLayout llPayMethodList;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView rvRules;

  @NonNull
  public final NestedScrollView scrollMain;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvActualPrice;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvNoPayMethod;

  @NonNull
  public final TextView tvTotalPrice;

  /**
   * Private, so bind (directly or through inflate) is the only way to get an instance; the
   * arguments are stored unchecked because bind has already rejected nulls.
   */
  private FragmentNoWorriesPurchaseCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomButtonBox, @NonNull TextView btnPay,
      @NonNull LinearLayout groupContent, @NonNull ImageView ivMethodAlipayChecked,
      @NonNull ImageView ivMethodWechatChecked, @NonNull LinearLayout layoutEmpty,
      @NonNull LinearLayout llMethodAlipay, @NonNull LinearLayout llMethodWechat,
      @NonNull LinearLayout llPayMethodList, @NonNull ProgressBar progressLoading,
      @NonNull RecyclerView rvRules, @NonNull NestedScrollView scrollMain,
      @NonNull TitleBar titleBar, @NonNull TextView tvActualPrice, @NonNull TextView tvEmpty,
      @NonNull TextView tvNoPayMethod, @NonNull TextView tvTotalPrice) {
    this.rootView = rootView;
    this.bottomButtonBox = bottomButtonBox;
    this.btnPay = btnPay;
    this.groupContent = groupContent;
    this.ivMethodAlipayChecked = ivMethodAlipayChecked;
    this.ivMethodWechatChecked = ivMethodWechatChecked;
    this.layoutEmpty = layoutEmpty;
    this.llMethodAlipay = llMethodAlipay;
    this.llMethodWechat = llMethodWechat;
    this.llPayMethodList = llPayMethodList;
    this.progressLoading = progressLoading;
    this.rvRules = rvRules;
    this.scrollMain = scrollMain;
    this.titleBar = titleBar;
    this.tvActualPrice = tvActualPrice;
    this.tvEmpty = tvEmpty;
    this.tvNoPayMethod = tvNoPayMethod;
    this.tvTotalPrice = tvTotalPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with a null parent and no attaching, so the root's layout
   * parameters from the layout file are not resolved against any container.
   */
  @NonNull
  public static FragmentNoWorriesPurchaseCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because parent.addView
   * is then called on it directly.
   */
  @NonNull
  public static FragmentNoWorriesPurchaseCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here, even when attaching is wanted, lets the parent supply layout parameters
    // while inflate returns the layout's own top view rather than the parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.fragment_no_worries_purchase_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoWorriesPurchaseCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this labelled block to the error path below, with id still
    // holding the ID that was not found; reaching the return means all lookups succeeded.
    missingId: {
      // id is set before each lookup so the error names the right view: if bottomButtonBox is
      // found but btnPay is not, id equals R.id.btnPay at the break.
      id = R.id.bottomButtonBox;
      // findChildViewById searches the views under rootView and returns null when none carries the
      // ID; a view of another type fails at this assignment with ClassCastException.
      LinearLayout bottomButtonBox = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonBox == null) {
        break missingId;
      }

      id = R.id.btnPay;
      TextView btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.groupContent;
      LinearLayout groupContent = ViewBindings.findChildViewById(rootView, id);
      if (groupContent == null) {
        break missingId;
      }

      id = R.id.ivMethodAlipayChecked;
      ImageView ivMethodAlipayChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivMethodAlipayChecked == null) {
        break missingId;
      }

      id = R.id.ivMethodWechatChecked;
      ImageView ivMethodWechatChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivMethodWechatChecked == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.llMethodAlipay;
      LinearLayout llMethodAlipay = ViewBindings.findChildViewById(rootView, id);
      if (llMethodAlipay == null) {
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

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.rvRules;
      RecyclerView rvRules = ViewBindings.findChildViewById(rootView, id);
      if (rvRules == null) {
        break missingId;
      }

      id = R.id.scrollMain;
      NestedScrollView scrollMain = ViewBindings.findChildViewById(rootView, id);
      if (scrollMain == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvActualPrice;
      TextView tvActualPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvActualPrice == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvNoPayMethod;
      TextView tvNoPayMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPayMethod == null) {
        break missingId;
      }

      id = R.id.tvTotalPrice;
      TextView tvTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPrice == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException after all lookups
      // have passed.
      return new FragmentNoWorriesPurchaseCardBinding((LinearLayout) rootView, bottomButtonBox,
          btnPay, groupContent, ivMethodAlipayChecked, ivMethodWechatChecked, layoutEmpty,
          llMethodAlipay, llMethodWechat, llPayMethodList, progressLoading, rvRules, scrollMain,
          titleBar, tvActualPrice, tvEmpty, tvNoPayMethod, tvTotalPrice);
    }
    // getResourceName turns the numeric ID into its full name of the form package:id/btnPay, so
    // the message points at the missing view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
