/*
 * Binds the fragment_set_user_purpose layout, which has the same six-view arrangement as the place
 * screen but with a FlexboxLayout flex_purpose. Views are looked up once in bind, either after
 * inflate creates the tree or on a tree the caller supplies. The first absent id aborts the whole
 * bind with an exception, so no partly filled binding is ever returned.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.button.LoadingButton;
import com.google.android.flexbox.FlexboxLayout;

public final class FragmentSetUserPurposeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingButton btnNext;

  /**
   * Only the flex container is held; its children are not bound and must be reached through this
   * view.
   */
  @NonNull
  public final FlexboxLayout flexPurpose;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvSelectedCount;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final TextView tvTitle;

  private FragmentSetUserPurposeBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingButton btnNext, @NonNull FlexboxLayout flexPurpose, @NonNull ImageView ivBack,
      @NonNull TextView tvSelectedCount, @NonNull TextView tvSkip, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.flexPurpose = flexPurpose;
    this.ivBack = ivBack;
    this.tvSelectedCount = tvSelectedCount;
    this.tvSkip = tvSkip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetUserPurposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetUserPurposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned root is the layout's root,
    // with LayoutParams taken from parent if one is given.
    View root = inflater.inflate(R.layout.fragment_set_user_purpose, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this throws a NullPointerException; when it
      // succeeds, the root stays attached even if bind then fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetUserPurposeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_next;
      // Lookups run btn_next, flex_purpose, iv_back, tv_selected_count, tv_skip, tv_title; only
      // the first miss is reported.
      LoadingButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.flex_purpose;
      FlexboxLayout flexPurpose = ViewBindings.findChildViewById(rootView, id);
      if (flexPurpose == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_selected_count;
      TextView tvSelectedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCount == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All six views were found; the cast still requires the root itself to be a LinearLayout.
      return new FragmentSetUserPurposeBinding((LinearLayout) rootView, btnNext, flexPurpose,
          ivBack, tvSelectedCount, tvSkip, tvTitle);
    }
    // id is the first one not found; getResourceName turns it into a readable name for the message
    // instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
