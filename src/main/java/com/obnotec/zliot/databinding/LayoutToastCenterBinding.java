/*
 * Wraps the centered toast layout: a FrameLayout root with one TextView for the message. inflate
 * builds the layout and passes it to bind. bind looks up the message view and throws a
 * NullPointerException naming it if it is absent; otherwise it builds the binding.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class LayoutToastCenterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView toastCenterMessage;

  @NonNull
  public final FrameLayout toastCenterRoot;

  private LayoutToastCenterBinding(@NonNull FrameLayout rootView,
      @NonNull TextView toastCenterMessage, @NonNull FrameLayout toastCenterRoot) {
    this.rootView = rootView;
    this.toastCenterMessage = toastCenterMessage;
    this.toastCenterRoot = toastCenterRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToastCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToastCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the parent must be non-null, because the view is added with
    // addView after inflation.
    View root = inflater.inflate(R.layout.layout_toast_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToastCenterBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.toast_center_message;
      TextView toastCenterMessage = ViewBindings.findChildViewById(rootView, id);
      if (toastCenterMessage == null) {
        break missingId;
      }

      // toastCenterRoot is taken from rootView itself rather than searched for, so it can never be
      // the missing view. This field and rootView refer to the same FrameLayout.
      FrameLayout toastCenterRoot = (FrameLayout) rootView;

      return new LayoutToastCenterBinding((FrameLayout) rootView, toastCenterMessage,
          toastCenterRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
