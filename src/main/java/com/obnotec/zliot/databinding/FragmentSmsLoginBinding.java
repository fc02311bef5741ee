/*
 * Holds typed references to the views of the fragment_sms_login layout, so callers reach its
 * sixteen child views without doing their own lookups. Both inflate overloads end in bind. bind
 * resolves each child by id in a fixed order and only then calls the private constructor, so every
 * field of a returned instance is non-null. If any id is absent from the inflated tree, bind
 * throws a NullPointerException naming the first missing id instead of returning a partial
 * binding. The root is kept privately and handed out through getRoot.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.weiget.IconTextView;
import com.obnotec.zliot.widget.button.LoadingButton;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentSmsLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the passed view to LinearLayout, so
   * a root of another type fails with a ClassCastException, but only after all sixteen child
   * lookups have succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and set once by the constructor; this class attaches no listeners
   * to the views and only holds references to them.
   */
  @NonNull
  public final LinearLayout agreementContainer;

  @NonNull
  public final LoadingButton btnSubmit;

  @NonNull
  public final LinearLayout btnsContainer;

  @NonNull
  public final IconTextView checkbox;

  @NonNull
  public final View checkboxBorder;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final TitleBar titlebar;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final TextView tvNoCode;

  @NonNull
  public final TextView tvPasswordLogin;

  @NonNull
  public final TextView tvPolicy;

  @NonNull
  public final TextView tvProtocol;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private, so instances come only from bind; it copies the references without checking them and
   * relies on bind's null checks.
   */
  private FragmentSmsLoginBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout agreementContainer, @NonNull LoadingButton btnSubmit,
      @NonNull LinearLayout btnsContainer, @NonNull IconTextView checkbox,
      @NonNull View checkboxBorder, @NonNull EditText etCode, @NonNull EditText etPhone,
      @NonNull TitleBar titlebar, @NonNull TextView tvGetCode, @NonNull TextView tvNoCode,
      @NonNull TextView tvPasswordLogin, @NonNull TextView tvPolicy, @NonNull TextView tvProtocol,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.agreementContainer = agreementContainer;
    this.btnSubmit = btnSubmit;
    this.btnsContainer = btnsContainer;
    this.checkbox = checkbox;
    this.checkboxBorder = checkboxBorder;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.titlebar = titlebar;
    this.tvGetCode = tvGetCode;
    this.tvNoCode = tvNoCode;
    this.tvPasswordLogin = tvPasswordLogin;
    this.tvPolicy = tvPolicy;
    this.tvProtocol = tvProtocol;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower LinearLayout return type, so callers get
   * LinearLayout methods on the root without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmsLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no layout params for the root, so the root's layout_
    // attributes in the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmsLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, yet passing parent still makes the inflater build layout
    // params for the root from its XML attributes.
    View root = inflater.inflate(R.layout.fragment_sms_login, parent, false);
    // Attaching is done by hand after inflation, so a true attachToParent needs a non-null parent
    // for this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup uses ViewBindings.findChildViewById, which searches the views below rootView, not
   * rootView itself. Lookups run in the order shown, so the first absent id wins: a tree lacking
   * both et_code and tv_version reports et_code. Each result is cast to the declared local type on
   * assignment, so a view with a matching id but an incompatible class throws ClassCastException
   * rather than the missing-view error.
   */
  @NonNull
  public static FragmentSmsLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.agreement_container;
      LinearLayout agreementContainer = ViewBindings.findChildViewById(rootView, id);
      if (agreementContainer == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      LoadingButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.btns_container;
      LinearLayout btnsContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnsContainer == null) {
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

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.titlebar;
      TitleBar titlebar = ViewBindings.findChildViewById(rootView, id);
      if (titlebar == null) {
        break missingId;
      }

      id = R.id.tv_get_code;
      TextView tvGetCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetCode == null) {
        break missingId;
      }

      id = R.id.tv_no_code;
      TextView tvNoCode = ViewBindings.findChildViewById(rootView, id);
      if (tvNoCode == null) {
        break missingId;
      }

      id = R.id.tv_password_login;
      TextView tvPasswordLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordLogin == null) {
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

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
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

      // Reached only when all sixteen lookups returned non-null, which is what makes the @NonNull
      // fields hold.
      return new FragmentSmsLoginBinding((LinearLayout) rootView, agreementContainer, btnSubmit,
          btnsContainer, checkbox, checkboxBorder, etCode, etPhone, titlebar, tvGetCode, tvNoCode,
          tvPasswordLogin, tvPolicy, tvProtocol, tvSubtitle, tvTitle, tvVersion);
    }
    // Only reached through a break, with id holding the lookup that failed. getResourceName
    // renders it as package:type/entry for the message, such as a name ending in :id/tv_version.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
