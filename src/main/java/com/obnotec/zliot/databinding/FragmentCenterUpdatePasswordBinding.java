/*
 * Wraps the fragment_center_update_password layout and holds nine of its child views in final
 * fields: the submit LoadingButton, three PasswordInputViews, a TitleBar and four TextViews. Both
 * inflate overloads inflate the layout and pass the root to bind. bind finds each child in a fixed
 * order and then builds the instance through the private constructor. Any caller that already has
 * a root inflated from this layout can call bind directly. Either way, a missing child ends with a
 * NullPointerException instead of a partly filled binding.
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

public final class FragmentCenterUpdatePasswordBinding implements ViewBinding {
  /**
   * Private, and reached through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingButton btnSubmit;

  @NonNull
  public final PasswordInputView etAgainPassword;

  @NonNull
  public final PasswordInputView etNewPassword;

  @NonNull
  public final PasswordInputView etOldPassword;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvPasswordTips;

  @NonNull
  public final TextView tvSmsUpdate;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only path to an instance and each field is guaranteed non-null when
   * set.
   */
  private FragmentCenterUpdatePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingButton btnSubmit, @NonNull PasswordInputView etAgainPassword,
      @NonNull PasswordInputView etNewPassword, @NonNull PasswordInputView etOldPassword,
      @NonNull TitleBar titleBar, @NonNull TextView tvAppVersion, @NonNull TextView tvPasswordTips,
      @NonNull TextView tvSmsUpdate, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etAgainPassword = etAgainPassword;
    this.etNewPassword = etNewPassword;
    this.etOldPassword = etOldPassword;
    this.titleBar = titleBar;
    this.tvAppVersion = tvAppVersion;
    this.tvPasswordTips = tvPasswordTips;
    this.tvSmsUpdate = tvSmsUpdate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCenterUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the returned root carries only the layout params
    // declared in its own layout.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCenterUpdatePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent still shapes the root's layout params here even though attaching is
    // deferred, and deferring it keeps the root, not the parent, as the value bound below.
    View root = inflater.inflate(R.layout.fragment_center_update_password, parent, false);
    // Callers passing true must also pass a parent; with null the addView call fails before any
    // view is looked up.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCenterUpdatePasswordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error below can name the missing one.
    int id;
    // Lookups run top to bottom and leave this block at the first null, so id always names the
    // earliest missing view. For example, if et_old_password and tv_sms_update are both absent,
    // only et_old_password appears in the message.
    missingId: {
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

      id = R.id.et_old_password;
      PasswordInputView etOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (etOldPassword == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tv_password_tips;
      TextView tvPasswordTips = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordTips == null) {
        break missingId;
      }

      id = R.id.tv_sms_update;
      TextView tvSmsUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsUpdate == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All nine views were found by this point. The cast still requires the root itself to be a
      // LinearLayout, or ClassCastException is thrown.
      return new FragmentCenterUpdatePasswordBinding((LinearLayout) rootView, btnSubmit,
          etAgainPassword, etNewPassword, etOldPassword, titleBar, tvAppVersion, tvPasswordTips,
          tvSmsUpdate, tvTitle);
    }
    // Converts the id into a name such as "com.obnotec.zliot:id/tv_sms_update" so the message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
