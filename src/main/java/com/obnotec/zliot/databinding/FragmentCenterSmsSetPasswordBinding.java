/*
 * Wraps the fragment_center_sms_set_password layout in an object whose seven final fields point at
 * its child views, so callers reach them without repeated lookups. Both inflate overloads end in
 * bind, which resolves every child by id before the private constructor runs. A caller therefore
 * gets either a fully populated binding or an exception naming the first missing view. The
 * layout's root must be a LinearLayout, because bind casts it to one.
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

public final class FragmentCenterSmsSetPasswordBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose return type is narrowed from View to
   * LinearLayout.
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
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvPasswordTips;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private FragmentCenterSmsSetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingButton btnSubmit, @NonNull PasswordInputView etAgainPassword,
      @NonNull PasswordInputView etNewPassword, @NonNull TitleBar titleBar,
      @NonNull TextView tvAppVersion, @NonNull TextView tvPasswordTips,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etAgainPassword = etAgainPassword;
    this.etNewPassword = etNewPassword;
    this.titleBar = titleBar;
    this.tvAppVersion = tvAppVersion;
    this.tvPasswordTips = tvPasswordTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCenterSmsSetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container, so callers that will
    // add the view to a known parent should use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCenterSmsSetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so it can build the root's layout params. Attaching is done
    // separately below, so bind always receives the inflated root rather than the parent that an
    // attaching inflate call would return.
    View root = inflater.inflate(R.layout.fragment_center_sms_set_password, parent, false);
    // Passing true with a null parent reaches addView on null and throws, so true must be paired
    // with a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCenterSmsSetPasswordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error below can name the missing one.
    int id;
    // Each lookup breaks out of this labelled block on its first null, leaving id set to that
    // view. Later views are not searched, so when several are missing only the first in this order
    // is reported.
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

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The cast throws ClassCastException if the
      // layout's root is another view type.
      return new FragmentCenterSmsSetPasswordBinding((LinearLayout) rootView, btnSubmit,
          etAgainPassword, etNewPassword, titleBar, tvAppVersion, tvPasswordTips, tvTitle);
    }
    // Turns the numeric id into a readable name, e.g. "com.obnotec.zliot:id/btn_submit".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
