/*
 * Binds the balance recharge layout: a FrameLayout root holding a recharge button, back and logo
 * images, a package RecyclerView and text views for balance, device name, ICCID, title and
 * notices. inflate builds the view tree and passes it to bind. bind looks up each child by id and
 * returns a binding only when all twelve are found; otherwise it throws, naming the first missing
 * id. The fields are final and are set once, in the private constructor.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.text.BorderTextView;

public final class ActivityBalanceRechargeBinding implements ViewBinding {
  /**
   * Root returned by getRoot; every child field below is found inside this view.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnRecharge;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBgLogo;

  @NonNull
  public final RecyclerView rvPackages;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final BorderTextView tvDetail;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvFree;

  @NonNull
  public final TextView tvIccid;

  @NonNull
  public final BorderTextView tvPurchaseNotice;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotalBalance;

  /**
   * Private, so instances come only from bind, after every view has been checked to be non-null.
   */
  private ActivityBalanceRechargeBinding(@NonNull FrameLayout rootView, @NonNull Button btnRecharge,
      @NonNull ImageView ivBack, @NonNull ImageView ivBgLogo, @NonNull RecyclerView rvPackages,
      @NonNull TextView tvBalance, @NonNull BorderTextView tvDetail,
      @NonNull TextView tvDeviceName, @NonNull TextView tvFree, @NonNull TextView tvIccid,
      @NonNull BorderTextView tvPurchaseNotice, @NonNull TextView tvTitle,
      @NonNull TextView tvTotalBalance) {
    this.rootView = rootView;
    this.btnRecharge = btnRecharge;
    this.ivBack = ivBack;
    this.ivBgLogo = ivBgLogo;
    this.rvPackages = rvPackages;
    this.tvBalance = tvBalance;
    this.tvDetail = tvDetail;
    this.tvDeviceName = tvDeviceName;
    this.tvFree = tvFree;
    this.tvIccid = tvIccid;
    this.tvPurchaseNotice = tvPurchaseNotice;
    this.tvTitle = tvTitle;
    this.tvTotalBalance = tvTotalBalance;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBalanceRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root takes no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBalanceRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from it, while this
    // method keeps control of attaching.
    View root = inflater.inflate(R.layout.activity_balance_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBalanceRechargeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_recharge;
      // findChildViewById searches the root's descendants, not the root itself. A view with this
      // id but of another class fails the assignment with ClassCastException.
      Button btnRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnRecharge == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_bg_logo;
      ImageView ivBgLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBgLogo == null) {
        break missingId;
      }

      id = R.id.rv_packages;
      RecyclerView rvPackages = ViewBindings.findChildViewById(rootView, id);
      if (rvPackages == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      BorderTextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_free;
      TextView tvFree = ViewBindings.findChildViewById(rootView, id);
      if (tvFree == null) {
        break missingId;
      }

      id = R.id.tv_iccid;
      TextView tvIccid = ViewBindings.findChildViewById(rootView, id);
      if (tvIccid == null) {
        break missingId;
      }

      id = R.id.tv_purchase_notice;
      BorderTextView tvPurchaseNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseNotice == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_total_balance;
      TextView tvTotalBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalBalance == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast needs the layout's top view to be
      // a FrameLayout.
      return new ActivityBalanceRechargeBinding((FrameLayout) rootView, btnRecharge, ivBack,
          ivBgLogo, rvPackages, tvBalance, tvDetail, tvDeviceName, tvFree, tvIccid,
          tvPurchaseNotice, tvTitle, tvTotalBalance);
    }
    // id still holds the last id tried, which is the missing one. For example, if tv_iccid and
    // tv_title are both absent, the block is left at tv_iccid and its resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
