/*
 * Binds the views of the dialog_ota_update layout to typed fields so callers reach each one
 * without looking it up by ID. Either inflate overload builds the view tree and hands it to bind.
 * bind looks up every required child in a fixed order, throws at the first one that is absent, and
 * otherwise builds one holder through the private constructor. The header child is wrapped in its
 * own nested binding rather than kept as a raw view. Every field is final and set once, so the
 * holder reflects the tree as it stood when bound.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

/**
 * Holds one final reference per required view plus the root. Instances come only from bind, since
 * the constructor is private, so every field is non-null once an instance exists.
 */
public final class DialogOtaUpdateBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts the view it receives to BorderLinearLayout, so a root of
   * any other class fails there with ClassCastException.
   */
  @NonNull
  private final BorderLinearLayout rootView;

  @NonNull
  public final BorderLinearLayout btnFailClose;

  @NonNull
  public final BorderLinearLayout btnInstall;

  @NonNull
  public final BorderLinearLayout btnInstallLater;

  @NonNull
  public final BorderLinearLayout btnLater;

  @NonNull
  public final BorderLinearLayout btnUpdate;

  @NonNull
  public final LinearLayout buttonsStep0;

  @NonNull
  public final LinearLayout buttonsStep2;

  @NonNull
  public final FrameLayout contentArea;

  @NonNull
  public final TextView currentVersion;

  /**
   * Unlike the other fields this is a nested binding built from the child with ID header, so the
   * views inside it are reached through it rather than directly.
   */
  @NonNull
  public final IncludeMyPopupHeaderBinding header;

  @NonNull
  public final TextView installVersion;

  @NonNull
  public final ImageView ivStep1Icon;

  @NonNull
  public final ImageView ivStep2Icon;

  @NonNull
  public final ImageView ivStep3Icon;

  @NonNull
  public final ImageView ivStep4Icon;

  @NonNull
  public final TextView newVersion;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final LinearLayout step0;

  @NonNull
  public final LinearLayout step1;

  @NonNull
  public final LinearLayout step2;

  @NonNull
  public final LinearLayout step3;

  @NonNull
  public final LinearLayout step4;

  @NonNull
  public final TextView tvBtnInstall;

  @NonNull
  public final TextView tvBtnUpdate;

  @NonNull
  public final TextView tvGuideItem2;

  @NonNull
  public final TextView updatedTime;

  @NonNull
  public final TextView upgradeDescribe;

  /**
   * Only stores its arguments, because bind has already null-checked each one. The argument order
   * must match the call in bind exactly: many neighbours share a type, so a swap would still
   * compile but bind the wrong views.
   */
  private DialogOtaUpdateBinding(@NonNull BorderLinearLayout rootView,
      @NonNull BorderLinearLayout btnFailClose, @NonNull BorderLinearLayout btnInstall,
      @NonNull BorderLinearLayout btnInstallLater, @NonNull BorderLinearLayout btnLater,
      @NonNull BorderLinearLayout btnUpdate, @NonNull LinearLayout buttonsStep0,
      @NonNull LinearLayout buttonsStep2, @NonNull FrameLayout contentArea,
      @NonNull TextView currentVersion, @NonNull IncludeMyPopupHeaderBinding header,
      @NonNull TextView installVersion, @NonNull ImageView ivStep1Icon,
      @NonNull ImageView ivStep2Icon, @NonNull ImageView ivStep3Icon,
      @NonNull ImageView ivStep4Icon, @NonNull TextView newVersion,
      @NonNull ProgressBar progressBar, @NonNull TextView progressText,
      @NonNull LinearLayout step0, @NonNull LinearLayout step1, @NonNull LinearLayout step2,
      @NonNull LinearLayout step3, @NonNull LinearLayout step4, @NonNull TextView tvBtnInstall,
      @NonNull TextView tvBtnUpdate, @NonNull TextView tvGuideItem2,
      @NonNull TextView updatedTime, @NonNull TextView upgradeDescribe) {
    this.rootView = rootView;
    this.btnFailClose = btnFailClose;
    this.btnInstall = btnInstall;
    this.btnInstallLater = btnInstallLater;
    this.btnLater = btnLater;
    this.btnUpdate = btnUpdate;
    this.buttonsStep0 = buttonsStep0;
    this.buttonsStep2 = buttonsStep2;
    this.contentArea = contentArea;
    this.currentVersion = currentVersion;
    this.header = header;
    this.installVersion = installVersion;
    this.ivStep1Icon = ivStep1Icon;
    this.ivStep2Icon = ivStep2Icon;
    this.ivStep3Icon = ivStep3Icon;
    this.ivStep4Icon = ivStep4Icon;
    this.newVersion = newVersion;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.step0 = step0;
    this.step1 = step1;
    this.step2 = step2;
    this.step3 = step3;
    this.step4 = step4;
    this.tvBtnInstall = tvBtnInstall;
    this.tvBtnUpdate = tvBtnUpdate;
    this.tvGuideItem2 = tvGuideItem2;
    this.updatedTime = updatedTime;
    this.upgradeDescribe = upgradeDescribe;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    // Returns the same view that bind received, the top of the tree that all other fields sit
    // beneath.
    return rootView;
  }

  @NonNull
  public static DialogOtaUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout params for the root from its parent; the
    // caller adds the returned root wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOtaUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params suited to it. Attaching is
    // always false here and is done by the explicit addView below, so the inflater returns the
    // layout's root and not the parent.
    View root = inflater.inflate(R.layout.dialog_ota_update, parent, false);
    // When attachToParent is true a non-null parent is required, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a required view is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  /**
   * Searches rootView's descendants for each required ID and gathers them into a new binding.
   * ViewBindings.findChildViewById returns null when rootView is not a ViewGroup, so such a root
   * fails at the first check.
   */
  @NonNull
  public static DialogOtaUpdateBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // The success path returns inside this labelled block, so the code after it runs only after a
    // break, with id still holding the ID that failed.
    missingId: {
      // id is assigned before each lookup so that at a break it names the view just searched for.
      // For example, if both btn_install and step3 are absent, the break happens at btn_install
      // and the message names btn_install.
      id = R.id.btn_fail_close;
      // The generic result is cast to the declared variable type. A view with this ID but of
      // another class fails with ClassCastException instead of reaching the null check.
      BorderLinearLayout btnFailClose = ViewBindings.findChildViewById(rootView, id);
      if (btnFailClose == null) {
        break missingId;
      }

      id = R.id.btn_install;
      BorderLinearLayout btnInstall = ViewBindings.findChildViewById(rootView, id);
      if (btnInstall == null) {
        break missingId;
      }

      id = R.id.btn_install_later;
      BorderLinearLayout btnInstallLater = ViewBindings.findChildViewById(rootView, id);
      if (btnInstallLater == null) {
        break missingId;
      }

      id = R.id.btn_later;
      BorderLinearLayout btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = R.id.btn_update;
      BorderLinearLayout btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.buttons_step0;
      LinearLayout buttonsStep0 = ViewBindings.findChildViewById(rootView, id);
      if (buttonsStep0 == null) {
        break missingId;
      }

      id = R.id.buttons_step2;
      LinearLayout buttonsStep2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonsStep2 == null) {
        break missingId;
      }

      id = R.id.content_area;
      FrameLayout contentArea = ViewBindings.findChildViewById(rootView, id);
      if (contentArea == null) {
        break missingId;
      }

      id = R.id.current_version;
      TextView currentVersion = ViewBindings.findChildViewById(rootView, id);
      if (currentVersion == null) {
        break missingId;
      }

      id = R.id.header;
      // Kept as a plain View because it is handed to the nested binding instead of being stored.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested bind runs before the remaining checks, so if a later view is missing this
      // nested binding is discarded; anything it throws leaves this method at once.
      IncludeMyPopupHeaderBinding headerBinding = IncludeMyPopupHeaderBinding.bind(header);

      id = R.id.install_version;
      TextView installVersion = ViewBindings.findChildViewById(rootView, id);
      if (installVersion == null) {
        break missingId;
      }

      id = R.id.iv_step1_icon;
      ImageView ivStep1Icon = ViewBindings.findChildViewById(rootView, id);
      if (ivStep1Icon == null) {
        break missingId;
      }

      id = R.id.iv_step2_icon;
      ImageView ivStep2Icon = ViewBindings.findChildViewById(rootView, id);
      if (ivStep2Icon == null) {
        break missingId;
      }

      id = R.id.iv_step3_icon;
      ImageView ivStep3Icon = ViewBindings.findChildViewById(rootView, id);
      if (ivStep3Icon == null) {
        break missingId;
      }

      id = R.id.iv_step4_icon;
      ImageView ivStep4Icon = ViewBindings.findChildViewById(rootView, id);
      if (ivStep4Icon == null) {
        break missingId;
      }

      id = R.id.new_version;
      TextView newVersion = ViewBindings.findChildViewById(rootView, id);
      if (newVersion == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.step0;
      LinearLayout step0 = ViewBindings.findChildViewById(rootView, id);
      if (step0 == null) {
        break missingId;
      }

      id = R.id.step1;
      LinearLayout step1 = ViewBindings.findChildViewById(rootView, id);
      if (step1 == null) {
        break missingId;
      }

      id = R.id.step2;
      LinearLayout step2 = ViewBindings.findChildViewById(rootView, id);
      if (step2 == null) {
        break missingId;
      }

      id = R.id.step3;
      LinearLayout step3 = ViewBindings.findChildViewById(rootView, id);
      if (step3 == null) {
        break missingId;
      }

      id = R.id.step4;
      LinearLayout step4 = ViewBindings.findChildViewById(rootView, id);
      if (step4 == null) {
        break missingId;
      }

      id = R.id.tv_btn_install;
      TextView tvBtnInstall = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnInstall == null) {
        break missingId;
      }

      id = R.id.tv_btn_update;
      TextView tvBtnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnUpdate == null) {
        break missingId;
      }

      id = R.id.tv_guide_item2;
      TextView tvGuideItem2 = ViewBindings.findChildViewById(rootView, id);
      if (tvGuideItem2 == null) {
        break missingId;
      }

      id = R.id.updated_time;
      TextView updatedTime = ViewBindings.findChildViewById(rootView, id);
      if (updatedTime == null) {
        break missingId;
      }

      id = R.id.upgrade_describe;
      TextView upgradeDescribe = ViewBindings.findChildViewById(rootView, id);
      if (upgradeDescribe == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast requires the root itself to be a
      // BorderLinearLayout, which no earlier check verifies.
      return new DialogOtaUpdateBinding((BorderLinearLayout) rootView, btnFailClose, btnInstall,
          btnInstallLater, btnLater, btnUpdate, buttonsStep0, buttonsStep2, contentArea,
          currentVersion, headerBinding, installVersion, ivStep1Icon, ivStep2Icon, ivStep3Icon,
          ivStep4Icon, newVersion, progressBar, progressText, step0, step1, step2, step3, step4,
          tvBtnInstall, tvBtnUpdate, tvGuideItem2, updatedTime, upgradeDescribe);
    }
    // getResourceName turns the numeric ID into its full resource name, in the package:id/name
    // form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means bind and both inflate overloads either yield a
    // complete binding or no binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
