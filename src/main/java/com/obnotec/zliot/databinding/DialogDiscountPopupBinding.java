/*
 * Wraps the dialog_discount_popup layout, rooted at a BorderLinearLayout, with a reference to its
 * one content TextView. inflate produces the view tree and defers to bind. bind checks that
 * tv_content exists before building the holder.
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

public final class DialogDiscountPopupBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  /**
   * Set only by bind after a successful lookup, so it is never null on an instance.
   */
  @NonNull
  public final TextView tvContent;

  private DialogDiscountPopupBinding(@NonNull BorderLinearLayout rootView,
      @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDiscountPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDiscountPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately by addView below, so attachToParent true with a null parent
    // throws there.
    View root = inflater.inflate(R.layout.dialog_discount_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDiscountPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The root must be a BorderLinearLayout, or this cast throws after the lookup has already
      // passed.
      return new DialogDiscountPopupBinding((BorderLinearLayout) rootView, tvContent);
    }
    // Runs only when tv_content was not found; id still holds R.id.tv_content, whose full name
    // ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
