/*
 * Holds typed references to the views of the fragment_center_set_password layout under its
 * LinearLayout root: two PasswordInputViews, a LoadingButton, a TitleBar and three TextViews.
 * Instances come from inflate, which inflates and then binds, or from bind on a root that already
 * exists. bind resolves the seven ids in a fixed order and throws on the first one it cannot find.
 * The instance then keeps only these final references and does no later lookups.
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

public final class FragmentCenterSetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as LoadingButton, with the two password fields typed as PasswordInputView. The views
   * with those ids must be these classes or subclasses, since the typed assignments in bind throw
   * ClassCastException otherwise.
   */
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
   * Stores the views without checks. etAgainPassword and etNewPassword share a type, as do the
   * three TextViews, so the argument order in bind must match this parameter list or those fields
   * would silently swap.
   */
  private FragmentCenterSetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingButton btnSubmit, @NonNull PasswordInputView etAgainPassword,
      @NonNull PasswordInputView etNewPassword, @NonNull TitleBar titleBar,
      @NonNull TextView tvAppVersion, @NonNull TextView tvPasswordTips, @NonNull TextView tvTitle) {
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
  public static FragmentCenterSetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCenterSetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the result is the layout's own root; a non-null parent
    // only shapes its layout params.
    View root = inflater.inflate(R.layout.fragment_center_set_password, parent, false);
    if (attachToParent) {
      // parent must be non-null here, because this line runs only when attachToParent is true and
      // calls addView on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCenterSetPasswordBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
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

      // Reached only once all seven lookups have returned non-null views. The root cast still
      // throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentCenterSetPasswordBinding((LinearLayout) rootView, btnSubmit,
          etAgainPassword, etNewPassword, titleBar, tvAppVersion, tvPasswordTips, tvTitle);
    }
    // id holds the last value assigned before the break. If only the new-password view is absent,
    // the two earlier lookups pass and id is R.id.et_new_password.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
