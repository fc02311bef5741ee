/*
 * Wraps the dialog_wifi_setting layout so callers get typed references to its root, two EditText
 * fields and a TextView instead of repeated view lookups. Both inflate overloads inflate the
 * layout and hand the root to bind, and bind can also be called directly on an already inflated
 * view. bind resolves every required child before the constructor runs, so a built instance never
 * holds a null field.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class DialogWifiSettingBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  @NonNull
  public final EditText etWifiName;

  @NonNull
  public final EditText etWifiPassword;

  @NonNull
  public final TextView tvWifiPopupSubtitle;

  private DialogWifiSettingBinding(@NonNull BorderLinearLayout rootView,
      @NonNull EditText etWifiName, @NonNull EditText etWifiPassword,
      @NonNull TextView tvWifiPopupSubtitle) {
    this.rootView = rootView;
    this.etWifiName = etWifiName;
    this.etWifiPassword = etWifiPassword;
    this.tvWifiPopupSubtitle = tvWifiPopupSubtitle;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWifiSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWifiSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attachment happens by hand below, and attachToParent true
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_wifi_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWifiSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.et_wifi_name;
      EditText etWifiName = ViewBindings.findChildViewById(rootView, id);
      if (etWifiName == null) {
        break missingId;
      }

      id = R.id.et_wifi_password;
      EditText etWifiPassword = ViewBindings.findChildViewById(rootView, id);
      if (etWifiPassword == null) {
        break missingId;
      }

      id = R.id.tv_wifi_popup_subtitle;
      TextView tvWifiPopupSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiPopupSubtitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a BorderLinearLayout; any other root type throws
      // ClassCastException.
      return new DialogWifiSettingBinding((BorderLinearLayout) rootView, etWifiName,
          etWifiPassword, tvWifiPopupSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
