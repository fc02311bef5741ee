/*
 * Gives typed, non-null access to the twenty-three named views of the login layout. inflate
 * inflates R.layout.activity_login and passes the root to bind, or a caller can pass a root
 * inflated elsewhere. bind checks each child id in turn and builds the binding only when every
 * view is present. Otherwise it reports the first absent id by resource name in a
 * NullPointerException. All fields are final and set once in the private constructor, so a binding
 * never changes which views it refers to.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.weiget.IconTextView;
import com.obnotec.zliot.widget.button.LoadingButton;
import com.obnotec.zliot.widget.input.PasswordInputView;
import com.obnotec.zliot.widget.layout.BorderRelativeLayout;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout agreementContainer;

  @NonNull
  public final LoadingButton btnLogin;

  @NonNull
  public final LoadingButton btnWxLogin;

  @NonNull
  public final BorderRelativeLayout btnWxLoginOther;

  @NonNull
  public final IconTextView checkbox;

  /**
   * Typed as plain View, so any view class under checkbox_border satisfies bind. Only its absence
   * fails.
   */
  @NonNull
  public final View checkboxBorder;

  /**
   * Uses the same et_phone id name as the feedback layout. bind searches only beneath its own
   * root, so the two bindings find different views.
   */
  @NonNull
  public final EditText etPhone;

  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final IconTextView iconWeixinOther;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final RelativeLayout ivLogoContainer;

  @NonNull
  public final LinearLayout otherLoginContainer;

  @NonNull
  public final PasswordInputView passwordInput;

  @NonNull
  public final LinearLayout passwordLoginContainer;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvOnlineMode;

  @NonNull
  public final TextView tvPolicy;

  @NonNull
  public final TextView tvProtocol;

  @NonNull
  public final TextView tvSmsLogin;

  @NonNull
  public final TextView tvSwitchLoginMode;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvVisitorMode;

  @NonNull
  public final LinearLayout wechatLoginContainer;

  /**
   * Parameters follow the order bind passes them. Many share a type, such as the nine TextViews,
   * so swapping two of the same type would still compile and silently bind views to the wrong
   * fields.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout agreementContainer, @NonNull LoadingButton btnLogin,
      @NonNull LoadingButton btnWxLogin, @NonNull BorderRelativeLayout btnWxLoginOther,
      @NonNull IconTextView checkbox, @NonNull View checkboxBorder, @NonNull EditText etPhone,
      @NonNull LinearLayout formContainer, @NonNull IconTextView iconWeixinOther,
      @NonNull ImageView ivLogo, @NonNull RelativeLayout ivLogoContainer,
      @NonNull LinearLayout otherLoginContainer, @NonNull PasswordInputView passwordInput,
      @NonNull LinearLayout passwordLoginContainer, @NonNull TextView tvForgetPassword,
      @NonNull TextView tvOnlineMode, @NonNull TextView tvPolicy, @NonNull TextView tvProtocol,
      @NonNull TextView tvSmsLogin, @NonNull TextView tvSwitchLoginMode,
      @NonNull TextView tvVersion, @NonNull TextView tvVisitorMode,
      @NonNull LinearLayout wechatLoginContainer) {
    this.rootView = rootView;
    this.agreementContainer = agreementContainer;
    this.btnLogin = btnLogin;
    this.btnWxLogin = btnWxLogin;
    this.btnWxLoginOther = btnWxLoginOther;
    this.checkbox = checkbox;
    this.checkboxBorder = checkboxBorder;
    this.etPhone = etPhone;
    this.formContainer = formContainer;
    this.iconWeixinOther = iconWeixinOther;
    this.ivLogo = ivLogo;
    this.ivLogoContainer = ivLogoContainer;
    this.otherLoginContainer = otherLoginContainer;
    this.passwordInput = passwordInput;
    this.passwordLoginContainer = passwordLoginContainer;
    this.tvForgetPassword = tvForgetPassword;
    this.tvOnlineMode = tvOnlineMode;
    this.tvPolicy = tvPolicy;
    this.tvProtocol = tvProtocol;
    this.tvSmsLogin = tvSmsLogin;
    this.tvSwitchLoginMode = tvSwitchLoginMode;
    this.tvVersion = tvVersion;
    this.tvVisitorMode = tvVisitorMode;
    this.wechatLoginContainer = wechatLoginContainer;
  }

  /**
   * Returns the exact view bind was given, cast to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the root gets no layout params from a parent.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not the parent, is what bind receives. The
    // parent only shapes layout params, and the addView below attaches it when asked.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // Requires a non-null parent when true, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each required child is looked up beneath rootView. A null result breaks out of the labelled
   * block, skipping construction and leaving id on the view that was missing.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Kept outside the block so its value after a break still names the failed lookup.
    int id;
    missingId: {
      // Lookups run in alphabetical field order, so the first missing id in that order is the one
      // reported. For example, if both checkbox and tv_policy are absent, only checkbox is named.
      id = R.id.agreement_container;
      // The lookup has a generic return type, so a view of the wrong class throws
      // ClassCastException at this assignment rather than returning null.
      LinearLayout agreementContainer = ViewBindings.findChildViewById(rootView, id);
      if (agreementContainer == null) {
        break missingId;
      }

      id = R.id.btn_login;
      LoadingButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_wx_login;
      LoadingButton btnWxLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnWxLogin == null) {
        break missingId;
      }

      id = R.id.btn_wx_login_other;
      BorderRelativeLayout btnWxLoginOther = ViewBindings.findChildViewById(rootView, id);
      if (btnWxLoginOther == null) {
        break missingId;
      }

      id = R.id.checkbox;
      IconTextView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.checkbox_border;
      View checkboxBorder = ViewBindings.findChildViewById(rootView, id);
      if (checkboxBorder == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.form_container;
      LinearLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.icon_weixin_other;
      IconTextView iconWeixinOther = ViewBindings.findChildViewById(rootView, id);
      if (iconWeixinOther == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_logo_container;
      RelativeLayout ivLogoContainer = ViewBindings.findChildViewById(rootView, id);
      if (ivLogoContainer == null) {
        break missingId;
      }

      id = R.id.other_login_container;
      LinearLayout otherLoginContainer = ViewBindings.findChildViewById(rootView, id);
      if (otherLoginContainer == null) {
        break missingId;
      }

      id = R.id.password_input;
      PasswordInputView passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.password_login_container;
      LinearLayout passwordLoginContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordLoginContainer == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      TextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tv_online_mode;
      TextView tvOnlineMode = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineMode == null) {
        break missingId;
      }

      id = R.id.tv_policy;
      TextView tvPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicy == null) {
        break missingId;
      }

      id = R.id.tv_protocol;
      TextView tvProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvProtocol == null) {
        break missingId;
      }

      id = R.id.tv_sms_login;
      TextView tvSmsLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsLogin == null) {
        break missingId;
      }

      id = R.id.tv_switch_login_mode;
      TextView tvSwitchLoginMode = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchLoginMode == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tv_visitor_mode;
      TextView tvVisitorMode = ViewBindings.findChildViewById(rootView, id);
      if (tvVisitorMode == null) {
        break missingId;
      }

      // Last required view. Passing this check means all twenty-three children were found.
      id = R.id.wechat_login_container;
      LinearLayout wechatLoginContainer = ViewBindings.findChildViewById(rootView, id);
      if (wechatLoginContainer == null) {
        break missingId;
      }

      // The root cast to LinearLayout runs only here, after every child check, so a wrong root
      // class is detected last.
      return new ActivityLoginBinding((LinearLayout) rootView, agreementContainer, btnLogin,
          btnWxLogin, btnWxLoginOther, checkbox, checkboxBorder, etPhone, formContainer,
          iconWeixinOther, ivLogo, ivLogoContainer, otherLoginContainer, passwordInput,
          passwordLoginContainer, tvForgetPassword, tvOnlineMode, tvPolicy, tvProtocol, tvSmsLogin,
          tvSwitchLoginMode, tvVersion, tvVisitorMode, wechatLoginContainer);
    }
    // Turns the numeric id left by the break into its full resource name, making the message name
    // the layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised at bind time, so a layout lacking a view fails at once instead of at the first use of
    // that field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
