/*
 * Wraps the views of the dialog_update_name layout in one holder. Either inflate method builds the
 * view tree and passes its root to bind, which looks up the single required EditText by ID and
 * returns a new instance holding it alongside the root. Both fields are final, so a binding always
 * points at the views it was built from; callers read etDeviceName and place getRoot() in their
 * window or parent.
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

public final class DialogUpdateNameBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  @NonNull
  public final EditText etDeviceName;

  private DialogUpdateNameBinding(@NonNull BorderLinearLayout rootView,
      @NonNull EditText etDeviceName) {
    this.rootView = rootView;
    this.etDeviceName = etDeviceName;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateNameBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form gives no parent, so the root is inflated without parent layout params
    // and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use the parent's layout params
    // without adding the view. Attaching is left to the next step, so attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_update_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateNameBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // When the lookup returns null, the break skips the return and falls through to the throw,
    // whose message names the resource in id.
    missingId: {
      id = R.id.et_device_name;
      EditText etDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (etDeviceName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a BorderLinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogUpdateNameBinding((BorderLinearLayout) rootView, etDeviceName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
