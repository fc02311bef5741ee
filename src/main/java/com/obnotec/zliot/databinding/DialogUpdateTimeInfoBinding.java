/*
 * Binds the dialog_update_time_info layout, whose root and single required child are both
 * BorderLinearLayout views. inflate creates the tree and delegates to bind, which finds btnConfirm
 * by ID, casts the root, and returns an instance holding both. A missing child makes bind throw a
 * NullPointerException naming the resource, so a returned binding never holds a null view.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class DialogUpdateTimeInfoBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  @NonNull
  public final BorderLinearLayout btnConfirm;

  private DialogUpdateTimeInfoBinding(@NonNull BorderLinearLayout rootView,
      @NonNull BorderLinearLayout btnConfirm) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateTimeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no parent layout params and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateTimeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only for layout params; attaching is done separately so that
    // bind always receives the layout's own root. attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.dialog_update_time_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateTimeInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // If btn_confirm is not found, the break leaves id set to it, and the throw below names that
    // resource.
    missingId: {
      id = R.id.btn_confirm;
      // The lookup result is typed by the local variable, so if the view with this ID is not a
      // BorderLinearLayout, the assignment throws ClassCastException instead of returning null.
      BorderLinearLayout btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      return new DialogUpdateTimeInfoBinding((BorderLinearLayout) rootView, btnConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
