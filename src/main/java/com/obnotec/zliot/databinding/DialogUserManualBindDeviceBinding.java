/*
 * Wraps the dialog_user_manual_bind_device layout, whose BorderLinearLayout root holds one
 * required TextView. Either inflate method creates the tree and calls bind, which finds
 * tvPopupMessage by ID and returns a holder for it and the root. When that TextView is absent,
 * bind throws a NullPointerException carrying the resource name instead of returning a partial
 * binding.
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

public final class DialogUserManualBindDeviceBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  @NonNull
  public final TextView tvPopupMessage;

  private DialogUserManualBindDeviceBinding(@NonNull BorderLinearLayout rootView,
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
  public static DialogUserManualBindDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout params and is left for the caller
    // to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserManualBindDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here a parent only supplies layout params, because attachToRoot is false. Attaching happens
    // in the next step, where attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_user_manual_bind_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserManualBindDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // A null result breaks out with id still set to tv_popup_message, so the throw below reports
    // that resource.
    missingId: {
      id = R.id.tv_popup_message;
      TextView tvPopupMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupMessage == null) {
        break missingId;
      }

      // The layout root has to be a BorderLinearLayout for this cast to succeed; any other root
      // throws ClassCastException.
      return new DialogUserManualBindDeviceBinding((BorderLinearLayout) rootView, tvPopupMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
