/*
 * Gives typed access to the eleven required views of the dialog_pay_popup layout. These are a
 * close image, title and amount texts, a balance info text, a LoadingButton, and three
 * LinearLayout rows each named alongside a check ImageView. inflate builds the tree and passes it
 * to bind. bind looks the children up in order, fails at the first absent one, and otherwise
 * returns a binding rooted at the LinearLayout it was given.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.button.LoadingButton;

/**
 * Every field is final and set once by the private constructor, so a held binding cannot lose or
 * swap a view afterwards.
 */
public final class DialogPayPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only field of a project widget type; the view with ID btn_confirm must be a LoadingButton,
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LoadingButton btnConfirm;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout rlAlipay;

  @NonNull
  public final LinearLayout rlBalance;

  @NonNull
  public final LinearLayout rlWechat;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvBalanceInfo;

  @NonNull
  public final TextView tvPayPopupTitle;

  @NonNull
  public final ImageView viewAlipayCheck;

  @NonNull
  public final ImageView viewBalanceCheck;

  @NonNull
  public final ImageView viewWechatCheck;

  /**
   * Stores the arguments in the order bind passes them. Several share LinearLayout, TextView or
   * ImageView, so a reordering would still compile but bind the wrong views.
   */
  private DialogPayPopupBinding(@NonNull LinearLayout rootView, @NonNull LoadingButton btnConfirm,
      @NonNull ImageView ivClose, @NonNull LinearLayout rlAlipay, @NonNull LinearLayout rlBalance,
      @NonNull LinearLayout rlWechat, @NonNull TextView tvAmount, @NonNull TextView tvBalanceInfo,
      @NonNull TextView tvPayPopupTitle, @NonNull ImageView viewAlipayCheck,
      @NonNull ImageView viewBalanceCheck, @NonNull ImageView viewWechatCheck) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivClose = ivClose;
    this.rlAlipay = rlAlipay;
    this.rlBalance = rlBalance;
    this.rlWechat = rlWechat;
    this.tvAmount = tvAmount;
    this.tvBalanceInfo = tvBalanceInfo;
    this.tvPayPopupTitle = tvPayPopupTitle;
    this.viewAlipayCheck = viewAlipayCheck;
    this.viewBalanceCheck = viewBalanceCheck;
    this.viewWechatCheck = viewWechatCheck;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPayPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the returned root is not
    // yet in any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPayPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root. With true it would
    // return parent, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.dialog_pay_popup, parent, false);
    if (attachToParent) {
      // Adding here, rather than through the inflater, keeps root as the value handed to bind.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be a LinearLayout whose descendants include all eleven IDs; the first
   * absent one, in the order below, is the one reported.
   */
  @NonNull
  public static DialogPayPopupBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // id is overwritten before each lookup, so at a break it always names the lookup that just
      // returned null.
      id = R.id.btn_confirm;
      LoadingButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rl_alipay;
      LinearLayout rlAlipay = ViewBindings.findChildViewById(rootView, id);
      if (rlAlipay == null) {
        break missingId;
      }

      id = R.id.rl_balance;
      LinearLayout rlBalance = ViewBindings.findChildViewById(rootView, id);
      if (rlBalance == null) {
        break missingId;
      }

      id = R.id.rl_wechat;
      LinearLayout rlWechat = ViewBindings.findChildViewById(rootView, id);
      if (rlWechat == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_balance_info;
      TextView tvBalanceInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceInfo == null) {
        break missingId;
      }

      id = R.id.tv_pay_popup_title;
      TextView tvPayPopupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPayPopupTitle == null) {
        break missingId;
      }

      id = R.id.view_alipay_check;
      ImageView viewAlipayCheck = ViewBindings.findChildViewById(rootView, id);
      if (viewAlipayCheck == null) {
        break missingId;
      }

      id = R.id.view_balance_check;
      ImageView viewBalanceCheck = ViewBindings.findChildViewById(rootView, id);
      if (viewBalanceCheck == null) {
        break missingId;
      }

      id = R.id.view_wechat_check;
      ImageView viewWechatCheck = ViewBindings.findChildViewById(rootView, id);
      if (viewWechatCheck == null) {
        break missingId;
      }

      // The root is cast only after all lookups, so a wrong root class surfaces as
      // ClassCastException even when every child exists.
      return new DialogPayPopupBinding((LinearLayout) rootView, btnConfirm, ivClose, rlAlipay,
          rlBalance, rlWechat, tvAmount, tvBalanceInfo, tvPayPopupTitle, viewAlipayCheck,
          viewBalanceCheck, viewWechatCheck);
    }
    // Reached only through a break, so the resource name built here is that of the first missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
