/*
 * Gives typed access to the dialog_bank_card_detail_confirm layout, whose root is a
 * BorderLinearLayout. Callers get an instance from inflate, which ends in bind, or from bind on an
 * existing tree. bind resolves eight child ids in a fixed order and builds the object only when
 * all are present, so every public field is non-null. The confirm control is a LinearLayout,
 * separate from its label TextView and its ProgressBar, so each of these is reached through its
 * own field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class DialogBankCardDetailConfirmBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  @NonNull
  public final TextView btnMyPopupCancel;

  /**
   * Typed as LinearLayout, not TextView, so text goes through tvMyPopupConfirmLabel while this
   * field holds the container itself.
   */
  @NonNull
  public final LinearLayout btnMyPopupConfirm;

  @NonNull
  public final ImageView ivMyPopupClose;

  @NonNull
  public final LinearLayout llMyPopupFooter;

  @NonNull
  public final ProgressBar progressMyPopupConfirm;

  @NonNull
  public final TextView tvMyPopupConfirmLabel;

  @NonNull
  public final TextView tvMyPopupTitle;

  @NonNull
  public final TextView tvPopupMessage;

  /**
   * Only bind calls this, after all eight lookups have returned views.
   */
  private DialogBankCardDetailConfirmBinding(@NonNull BorderLinearLayout rootView,
      @NonNull TextView btnMyPopupCancel, @NonNull LinearLayout btnMyPopupConfirm,
      @NonNull ImageView ivMyPopupClose, @NonNull LinearLayout llMyPopupFooter,
      @NonNull ProgressBar progressMyPopupConfirm, @NonNull TextView tvMyPopupConfirmLabel,
      @NonNull TextView tvMyPopupTitle, @NonNull TextView tvPopupMessage) {
    this.rootView = rootView;
    this.btnMyPopupCancel = btnMyPopupCancel;
    this.btnMyPopupConfirm = btnMyPopupConfirm;
    this.ivMyPopupClose = ivMyPopupClose;
    this.llMyPopupFooter = llMyPopupFooter;
    this.progressMyPopupConfirm = progressMyPopupConfirm;
    this.tvMyPopupConfirmLabel = tvMyPopupConfirmLabel;
    this.tvMyPopupTitle = tvMyPopupTitle;
    this.tvPopupMessage = tvPopupMessage;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBankCardDetailConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBankCardDetailConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets inflate attach, so the call returns this layout's root for bind. The later
    // addView call requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_bank_card_detail_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBankCardDetailConfirmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id changes before every lookup, so after a break it identifies the first missing view. The
    // checks go from btn_my_popup_cancel to tv_popup_message in alphabetical order.
    missingId: {
      id = R.id.btn_my_popup_cancel;
      TextView btnMyPopupCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnMyPopupCancel == null) {
        break missingId;
      }

      id = R.id.btn_my_popup_confirm;
      LinearLayout btnMyPopupConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnMyPopupConfirm == null) {
        break missingId;
      }

      id = R.id.iv_my_popup_close;
      ImageView ivMyPopupClose = ViewBindings.findChildViewById(rootView, id);
      if (ivMyPopupClose == null) {
        break missingId;
      }

      id = R.id.ll_my_popup_footer;
      LinearLayout llMyPopupFooter = ViewBindings.findChildViewById(rootView, id);
      if (llMyPopupFooter == null) {
        break missingId;
      }

      id = R.id.progress_my_popup_confirm;
      ProgressBar progressMyPopupConfirm = ViewBindings.findChildViewById(rootView, id);
      if (progressMyPopupConfirm == null) {
        break missingId;
      }

      id = R.id.tv_my_popup_confirm_label;
      TextView tvMyPopupConfirmLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMyPopupConfirmLabel == null) {
        break missingId;
      }

      id = R.id.tv_my_popup_title;
      TextView tvMyPopupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMyPopupTitle == null) {
        break missingId;
      }

      id = R.id.tv_popup_message;
      TextView tvPopupMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupMessage == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a BorderLinearLayout.
      return new DialogBankCardDetailConfirmBinding((BorderLinearLayout) rootView,
          btnMyPopupCancel, btnMyPopupConfirm, ivMyPopupClose, llMyPopupFooter,
          progressMyPopupConfirm, tvMyPopupConfirmLabel, tvMyPopupTitle, tvPopupMessage);
    }
    // If progress_my_popup_confirm is missing, the four earlier views were found, id holds
    // R.id.progress_my_popup_confirm, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
