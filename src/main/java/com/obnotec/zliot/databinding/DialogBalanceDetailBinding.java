/*
 * Gives typed access to the dialog_balance_detail layout, whose root is a BorderLinearLayout
 * rather than a plain LinearLayout. Callers reach bind either through inflate or directly with an
 * existing tree. bind resolves fourteen child ids one by one, gives up at the first missing view,
 * and constructs the binding only when all are present. The resulting object keeps the root
 * private behind getRoot and exposes each child as a non-null public field.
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
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class DialogBalanceDetailBinding implements ViewBinding {
  /**
   * Typed as BorderLinearLayout, so getRoot returns that type without a cast, matching the cast in
   * bind.
   */
  @NonNull
  private final BorderLinearLayout rootView;

  /**
   * Declared as a plain View, so only View methods are available on it without a further cast.
   */
  @NonNull
  public final View dividerAvailable;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llAvailableBalance;

  @NonNull
  public final LinearLayout llFreezeBalance;

  @NonNull
  public final LinearLayout llFreezeSection;

  @NonNull
  public final TextView tvAvailableBalance;

  @NonNull
  public final TextView tvAvailableGift;

  @NonNull
  public final TextView tvAvailableRecharge;

  @NonNull
  public final TextView tvFinalBalance;

  @NonNull
  public final TextView tvFinalFree;

  @NonNull
  public final TextView tvFreezeGift;

  @NonNull
  public final TextView tvFreezeRecharge;

  @NonNull
  public final TextView tvFreezeTotal;

  @NonNull
  public final TextView tvTotalBalance;

  /**
   * Only bind invokes this, once each of the fourteen lookups has returned a view, so none of
   * these arguments is null.
   */
  private DialogBalanceDetailBinding(@NonNull BorderLinearLayout rootView,
      @NonNull View dividerAvailable, @NonNull ImageView ivClose,
      @NonNull LinearLayout llAvailableBalance, @NonNull LinearLayout llFreezeBalance,
      @NonNull LinearLayout llFreezeSection, @NonNull TextView tvAvailableBalance,
      @NonNull TextView tvAvailableGift, @NonNull TextView tvAvailableRecharge,
      @NonNull TextView tvFinalBalance, @NonNull TextView tvFinalFree,
      @NonNull TextView tvFreezeGift, @NonNull TextView tvFreezeRecharge,
      @NonNull TextView tvFreezeTotal, @NonNull TextView tvTotalBalance) {
    this.rootView = rootView;
    this.dividerAvailable = dividerAvailable;
    this.ivClose = ivClose;
    this.llAvailableBalance = llAvailableBalance;
    this.llFreezeBalance = llFreezeBalance;
    this.llFreezeSection = llFreezeSection;
    this.tvAvailableBalance = tvAvailableBalance;
    this.tvAvailableGift = tvAvailableGift;
    this.tvAvailableRecharge = tvAvailableRecharge;
    this.tvFinalBalance = tvFinalBalance;
    this.tvFinalFree = tvFinalFree;
    this.tvFreezeGift = tvFreezeGift;
    this.tvFreezeRecharge = tvFreezeRecharge;
    this.tvFreezeTotal = tvFreezeTotal;
    this.tvTotalBalance = tvTotalBalance;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBalanceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is not added
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBalanceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attaching regardless of the flag, so inflate returns this layout's root for
    // bind. Attaching is done afterwards by hand, which requires parent to be non-null in that
    // case.
    View root = inflater.inflate(R.layout.dialog_balance_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBalanceDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each lookup, id is set to the view about to be searched, so the id left in place
    // after a break is the missing one. The order runs divider_available, iv_close, then the ll_
    // and tv_ ids alphabetically, and only the first gap is reported.
    missingId: {
      id = R.id.divider_available;
      // ViewBindings.findChildViewById returns null when no child carries the id, and that null is
      // what triggers the break.
      View dividerAvailable = ViewBindings.findChildViewById(rootView, id);
      if (dividerAvailable == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_available_balance;
      LinearLayout llAvailableBalance = ViewBindings.findChildViewById(rootView, id);
      if (llAvailableBalance == null) {
        break missingId;
      }

      id = R.id.ll_freeze_balance;
      LinearLayout llFreezeBalance = ViewBindings.findChildViewById(rootView, id);
      if (llFreezeBalance == null) {
        break missingId;
      }

      id = R.id.ll_freeze_section;
      LinearLayout llFreezeSection = ViewBindings.findChildViewById(rootView, id);
      if (llFreezeSection == null) {
        break missingId;
      }

      id = R.id.tv_available_balance;
      TextView tvAvailableBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailableBalance == null) {
        break missingId;
      }

      id = R.id.tv_available_gift;
      TextView tvAvailableGift = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailableGift == null) {
        break missingId;
      }

      id = R.id.tv_available_recharge;
      TextView tvAvailableRecharge = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailableRecharge == null) {
        break missingId;
      }

      id = R.id.tv_final_balance;
      TextView tvFinalBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvFinalBalance == null) {
        break missingId;
      }

      id = R.id.tv_final_free;
      TextView tvFinalFree = ViewBindings.findChildViewById(rootView, id);
      if (tvFinalFree == null) {
        break missingId;
      }

      id = R.id.tv_freeze_gift;
      TextView tvFreezeGift = ViewBindings.findChildViewById(rootView, id);
      if (tvFreezeGift == null) {
        break missingId;
      }

      id = R.id.tv_freeze_recharge;
      TextView tvFreezeRecharge = ViewBindings.findChildViewById(rootView, id);
      if (tvFreezeRecharge == null) {
        break missingId;
      }

      id = R.id.tv_freeze_total;
      TextView tvFreezeTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvFreezeTotal == null) {
        break missingId;
      }

      id = R.id.tv_total_balance;
      TextView tvTotalBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalBalance == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a BorderLinearLayout, even when all
      // fourteen children were found.
      return new DialogBalanceDetailBinding((BorderLinearLayout) rootView, dividerAvailable, ivClose,
          llAvailableBalance, llFreezeBalance, llFreezeSection, tvAvailableBalance, tvAvailableGift,
          tvAvailableRecharge, tvFinalBalance, tvFinalFree, tvFreezeGift, tvFreezeRecharge,
          tvFreezeTotal, tvTotalBalance);
    }
    // If tv_final_free is absent while the nine ids before it exist, the block breaks with id
    // equal to R.id.tv_final_free. The exception text then ends with its resource name, which
    // includes id/tv_final_free.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
