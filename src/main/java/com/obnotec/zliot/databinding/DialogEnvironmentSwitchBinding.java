/*
 * Wraps the dialog_environment_switch layout in an object whose final fields reference its confirm
 * button, three radio buttons, their radio group and a text view. Both inflate overloads end in
 * bind, and bind can also be called on a root inflated elsewhere. bind finds each child by id and
 * throws on the first one missing, so every instance holds non-null views. The root must be a
 * BorderLinearLayout because bind casts it.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class DialogEnvironmentSwitchBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final RadioButton rbProd;

  @NonNull
  public final RadioButton rbStag;

  @NonNull
  public final RadioButton rbTest;

  @NonNull
  public final RadioGroup rgEnvironment;

  @NonNull
  public final TextView tvCurrentEnv;

  /**
   * Private so that bind is the only creator, and bind calls it only after all six lookups have
   * succeeded.
   */
  private DialogEnvironmentSwitchBinding(@NonNull BorderLinearLayout rootView,
      @NonNull Button btnConfirm, @NonNull RadioButton rbProd, @NonNull RadioButton rbStag,
      @NonNull RadioButton rbTest, @NonNull RadioGroup rgEnvironment,
      @NonNull TextView tvCurrentEnv) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.rbProd = rbProd;
    this.rbStag = rbStag;
    this.rbTest = rbTest;
    this.rgEnvironment = rgEnvironment;
    this.tvCurrentEnv = tvCurrentEnv;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnvironmentSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout params from, so
    // layout attributes on the XML root are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnvironmentSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the layout params come from the parent
    // while adding stays under this method's control. If attachToParent is true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_environment_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnvironmentSwitchBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A failed lookup breaks out of this block with id still set to the failing id. For example,
    // if rb_prod is absent, btn_confirm is found first, id becomes R.id.rb_prod, and the error
    // names that id.
    missingId: {
      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.rb_prod;
      RadioButton rbProd = ViewBindings.findChildViewById(rootView, id);
      if (rbProd == null) {
        break missingId;
      }

      id = R.id.rb_stag;
      RadioButton rbStag = ViewBindings.findChildViewById(rootView, id);
      if (rbStag == null) {
        break missingId;
      }

      id = R.id.rb_test;
      RadioButton rbTest = ViewBindings.findChildViewById(rootView, id);
      if (rbTest == null) {
        break missingId;
      }

      id = R.id.rg_environment;
      RadioGroup rgEnvironment = ViewBindings.findChildViewById(rootView, id);
      if (rgEnvironment == null) {
        break missingId;
      }

      id = R.id.tv_current_env;
      TextView tvCurrentEnv = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentEnv == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is any other view type.
      return new DialogEnvironmentSwitchBinding((BorderLinearLayout) rootView, btnConfirm, rbProd,
          rbStag, rbTest, rgEnvironment, tvCurrentEnv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
