/*
 * Binds the dialog_edit_name layout, rooted at a BorderLinearLayout, to a holder for its one
 * EditText. inflate builds the tree and passes it to bind. bind finds etMacName or throws with
 * that ID's resource name.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class DialogEditNameBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  /**
   * Non-null on every instance because bind returns only after finding it. Text entered by the
   * user is read from this view.
   */
  @NonNull
  public final EditText etMacName;

  private DialogEditNameBinding(@NonNull BorderLinearLayout rootView,
      @NonNull EditText etMacName) {
    this.rootView = rootView;
    this.etMacName = etMacName;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root: no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for LayoutParams only. Attaching is done by addView, so it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_edit_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditNameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.etMacName;
      EditText etMacName = ViewBindings.findChildViewById(rootView, id);
      if (etMacName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a BorderLinearLayout, or a ClassCastException is
      // thrown.
      return new DialogEditNameBinding((BorderLinearLayout) rootView, etMacName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
