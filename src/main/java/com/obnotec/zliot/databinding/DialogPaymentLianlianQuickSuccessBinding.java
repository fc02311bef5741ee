/*
 * Binds the dialog_payment_lianlian_quick_success layout, whose root is a BorderLinearLayout. It
 * exposes a confirm container, a confirm TextView and a message TextView. Both inflate overloads
 * delegate to bind, which resolves the three children by ID before the private constructor runs.
 * Any absent child aborts with an exception naming its resource ID, so callers never see a partly
 * filled instance.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class DialogPaymentLianlianQuickSuccessBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  /**
   * Typed as LinearLayout despite its btn prefix, so only ViewGroup and View methods are available
   * through this field.
   */
  @NonNull
  public final LinearLayout btnPaymentQuickPaySuccessConfirm;

  @NonNull
  public final TextView tvPaymentQuickPaySuccessConfirm;

  @NonNull
  public final TextView tvPaymentQuickPaySuccessMessage;

  private DialogPaymentLianlianQuickSuccessBinding(@NonNull BorderLinearLayout rootView,
      @NonNull LinearLayout btnPaymentQuickPaySuccessConfirm,
      @NonNull TextView tvPaymentQuickPaySuccessConfirm,
      @NonNull TextView tvPaymentQuickPaySuccessMessage) {
    this.rootView = rootView;
    this.btnPaymentQuickPaySuccessConfirm = btnPaymentQuickPaySuccessConfirm;
    this.tvPaymentQuickPaySuccessConfirm = tvPaymentQuickPaySuccessConfirm;
    this.tvPaymentQuickPaySuccessMessage = tvPaymentQuickPaySuccessMessage;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaymentLianlianQuickSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaymentLianlianQuickSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when attachToParent is true, so the returned root is the
    // BorderLinearLayout and not the parent; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_payment_lianlian_quick_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPaymentLianlianQuickSuccessBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Lookups run in the order confirm container, confirm text, message, and id is updated before
    // each one. After a break, id names the first of these that is absent.
    missingId: {
      id = R.id.btnPaymentQuickPaySuccessConfirm;
      LinearLayout btnPaymentQuickPaySuccessConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnPaymentQuickPaySuccessConfirm == null) {
        break missingId;
      }

      id = R.id.tvPaymentQuickPaySuccessConfirm;
      TextView tvPaymentQuickPaySuccessConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentQuickPaySuccessConfirm == null) {
        break missingId;
      }

      id = R.id.tvPaymentQuickPaySuccessMessage;
      TextView tvPaymentQuickPaySuccessMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentQuickPaySuccessMessage == null) {
        break missingId;
      }

      // The root must be a BorderLinearLayout; any other root type throws ClassCastException here
      // rather than the missing-view exception.
      return new DialogPaymentLianlianQuickSuccessBinding((BorderLinearLayout) rootView,
          btnPaymentQuickPaySuccessConfirm, tvPaymentQuickPaySuccessConfirm,
          tvPaymentQuickPaySuccessMessage);
    }
    // Converts the failing int ID into its resource name for the message. This throws
    // Resources.NotFoundException if the ID is not defined in the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
