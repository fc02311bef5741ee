/*
 * Binds the full-screen payment loading layout, exposing its message TextView and ProgressBar
 * alongside the FrameLayout root. Both inflate overloads go through bind, which checks that both
 * children exist before constructing, so a returned instance has no null fields.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class DialogPaymentFullscreenLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView payLoadingMessage;

  @NonNull
  public final ProgressBar payLoadingProgress;

  private DialogPaymentFullscreenLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull TextView payLoadingMessage, @NonNull ProgressBar payLoadingProgress) {
    this.rootView = rootView;
    this.payLoadingMessage = payLoadingMessage;
    this.payLoadingProgress = payLoadingProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaymentFullscreenLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaymentFullscreenLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout params; attaching is left to addView below so
    // that the returned root is the layout's own view.
    View root = inflater.inflate(R.layout.dialog_payment_fullscreen_loading, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPaymentFullscreenLoadingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // id is set before each lookup, so after a break it holds the ID that came back null.
    // payLoadingMessage is checked first, so if both views are missing, its name is the one
    // reported.
    missingId: {
      id = R.id.pay_loading_message;
      TextView payLoadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (payLoadingMessage == null) {
        break missingId;
      }

      id = R.id.pay_loading_progress;
      ProgressBar payLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (payLoadingProgress == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other type throws
      // ClassCastException instead of the missing-view exception.
      return new DialogPaymentFullscreenLoadingBinding((FrameLayout) rootView, payLoadingMessage,
          payLoadingProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
