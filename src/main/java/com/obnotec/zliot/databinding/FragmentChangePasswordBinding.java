/*
 * Holds typed references to the fragment_change_password layout: a submit LoadingButton, two
 * PasswordInputView fields, a TitleBar and three TextViews under a LinearLayout root. inflate
 * creates the layout and always ends in bind. bind looks up the seven children one by one and
 * builds the object only if every lookup succeeds. Otherwise it throws before any instance exists,
 * so a binding never holds a null view.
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

public final class FragmentChangePasswordBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; the child fields below are found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingButton btnSubmit;

  /**
   * Both password fields share the PasswordInputView type, so they are told apart only by their
   * ids, et_again_password and et_new_password.
   */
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

  private FragmentChangePasswordBinding(@NonNull LinearLayout rootView,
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
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a root that is not placed in any container, e.g. one later passed to a
    // setContentView-style call.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent. That
    // lets bind receive it directly, and the optional addView below attaches it afterwards; that
    // step needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePasswordBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single failure exit: every null lookup breaks out to the shared
    // throw below instead of repeating it seven times.
    missingId: {
      // Lookups run in field-name order, not layout order, and that order decides which id is
      // reported. If et_again_password and tv_version are both absent, the message names
      // et_again_password.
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

      // Every argument has passed its null check by this point, which is what makes the @NonNull
      // field annotations hold.
      return new FragmentChangePasswordBinding((LinearLayout) rootView, btnSubmit, etAgainPassword,
          etNewPassword, titleBar, tvPasswordTips, tvTitle, tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carrying the resource name, not the raw int id, so the log shows
    // which view in this layout is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
