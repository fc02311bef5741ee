/*
 * Binds the dialog_device_manage_confirm layout to a holder for its one message TextView. It has
 * the same root type and child ID as DialogConfirmBinding, and only the layout resource inflated
 * differs. bind is the single check that the child exists.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class DialogDeviceManageConfirmBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  /**
   * Uses the same ID tv_popup_message as the confirm dialog, so code that fills the message can
   * treat either binding alike.
   */
  @NonNull
  public final TextView tvPopupMessage;

  private DialogDeviceManageConfirmBinding(@NonNull BorderLinearLayout rootView,
      @NonNull TextView tvPopupMessage) {
    this.rootView = rootView;
    this.tvPopupMessage = tvPopupMessage;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceManageConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceManageConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. When attachToParent is true, addView below does that step and
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_device_manage_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceManageConfirmBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_popup_message;
      TextView tvPopupMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupMessage == null) {
        break missingId;
      }

      // Reached only after the child lookup succeeded. The root cast still requires a
      // BorderLinearLayout at the top of the layout.
      return new DialogDeviceManageConfirmBinding((BorderLinearLayout) rootView, tvPopupMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
