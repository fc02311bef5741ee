/*
 * Binds the reset-password layout R.layout.fragment_reset_password to seven typed child fields
 * plus its LinearLayout root. The flow is inflate, then bind, then the private constructor, and
 * bind can also be called on a tree the caller already has. The fields are final and non-null and
 * are set once in the constructor; the class keeps no other state.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.button.LoadingButton;
import com.obnotec.zliot.widget.input.PasswordInputView;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentResetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingButton btnSubmit;

  @NonNull
  public final PasswordInputView etAgainPassword;

  @NonNull
  public final PasswordInputView etNewPassword;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvPasswordTips;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersion;

  private FragmentResetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingButton btnSubmit, @NonNull PasswordInputView etAgainPassword,
      @NonNull PasswordInputView etNewPassword, @NonNull TitleBar titleBar,
      @NonNull TextView tvPasswordTips, @NonNull TextView tvTitle, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etAgainPassword = etAgainPassword;
    this.etNewPassword = etNewPassword;
    this.titleBar = titleBar;
    this.tvPasswordTips = tvPasswordTips;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the returned root for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout's own root, which
    // bind needs; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_reset_password, parent, false);
    if (attachToParent) {
      // Attaching is done by hand afterwards, so attachToParent true with a null parent fails with
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResetPasswordBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The id variable is reassigned before each lookup, so after a break it names the view that
      // was missing; tv_version is checked last.
      id = R.id.btn_submit;
      LoadingButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_again_password;
      PasswordInputView etAgainPassword = ViewBindings.findChildViewById(rootView, id);
      if (etAgainPassword == null) {
        break missingId;
      }

      id = R.id.et_new_password;
      PasswordInputView etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_password_tips;
      TextView tvPasswordTips = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. The cast then fails with ClassCastException
      // if the root is not a LinearLayout.
      return new FragmentResetPasswordBinding((LinearLayout) rootView, btnSubmit, etAgainPassword,
          etNewPassword, titleBar, tvPasswordTips, tvTitle, tvVersion);
    }
    // getResourceName returns the package:type/entry form, so a missing tv_version gives a message
    // ending in :id/tv_version. The exception type is NullPointerException even though no null was
    // dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
