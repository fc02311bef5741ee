/*
 * Wraps the fragment_center_sms_verify_password layout and exposes nine of its child views as
 * final fields: a LoadingButton, two EditTexts, a TitleBar and five TextViews. Callers create it
 * through either inflate overload, both of which end in bind, or call bind directly on a view
 * already inflated from the same layout. bind finds every child before the private constructor
 * runs, so a returned binding never holds a null field. A missing child stops construction with a
 * NullPointerException that names it.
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
import com.obnotec.zliot.widget.button.LoadingButton;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentCenterSmsVerifyPasswordBinding implements ViewBinding {
  /**
   * Returned by getRoot. This is the view a fragment hands back as its content.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingButton btnSubmit;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final TextView tvNoCode;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private FragmentCenterSmsVerifyPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingButton btnSubmit, @NonNull EditText etCode, @NonNull EditText etPhone,
      @NonNull TitleBar titleBar, @NonNull TextView tvAppVersion, @NonNull TextView tvGetCode,
      @NonNull TextView tvNoCode, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.titleBar = titleBar;
    this.tvAppVersion = tvAppVersion;
    this.tvGetCode = tvGetCode;
    this.tvNoCode = tvNoCode;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCenterSmsVerifyPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root's layout params come from the layout
    // file alone.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCenterSmsVerifyPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is ignored here on purpose. Attaching is done by hand below so that the
    // inflated root, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.fragment_center_sms_verify_password, parent, false);
    // A true flag needs a non-null parent, otherwise the addView call throws before bind is
    // reached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCenterSmsVerifyPasswordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error below can name the missing one.
    int id;
    // The labelled block stops at the first lookup that returns null. For example, if et_code and
    // tv_title are both absent, id is left at et_code, the second one searched, and tv_title is
    // never checked.
    missingId: {
      id = R.id.btn_submit;
      LoadingButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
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

      // Only reachable after all nine lookups succeed. The cast requires the inflated root to be a
      // LinearLayout, otherwise ClassCastException is thrown instead of the missing-view error.
      return new FragmentCenterSmsVerifyPasswordBinding((LinearLayout) rootView, btnSubmit, etCode,
          etPhone, titleBar, tvAppVersion, tvGetCode, tvNoCode, tvSubtitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException carrying the resource name, e.g.
    // "com.obnotec.zliot:id/et_phone", rather than the raw integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
