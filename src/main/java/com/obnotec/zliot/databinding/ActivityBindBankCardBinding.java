/*
 * Gives typed access to the views of the activity_bind_bank_card layout. inflate() inflates that
 * layout, attaches it to a parent only when asked, and hands the root to bind(). bind() looks up
 * each required child by id in a fixed order and stops at the first one that is absent, throwing
 * with its resource name; otherwise it builds a holder whose fields never change. A caller can go
 * through inflate() or pass an already inflated root straight to bind(), and in both cases
 * getRoot() returns that same LinearLayout.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;

/**
 * Implements ViewBinding so code written against that interface can reach the root through
 * getRoot(). Instances come only from bind(), because the constructor is private.
 */
public final class ActivityBindBankCardBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy. bind() casts the view it receives to LinearLayout, so a root of
   * any other type fails with ClassCastException instead of being stored.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public view field is final and is set only by the constructor. Each one is therefore
   * non-null for the life of the binding and points into the hierarchy rooted at rootView.
   */
  @NonNull
  public final TextView btnRestart;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final TextView btnSuccessReturn;

  @NonNull
  public final EditText etBankCardNo;

  @NonNull
  public final EditText etIdCardNo;

  @NonNull
  public final EditText etMobile;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etYzm;

  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final ImageView ivFailImage;

  @NonNull
  public final ImageView ivSuccessImage;

  @NonNull
  public final ImageView ivTipsIcon;

  /**
   * This is the same object as rootView. bind() fills it by casting the root rather than by
   * looking up an id, so it is the one public field that can never be reported as missing.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout step1Container;

  @NonNull
  public final LinearLayout step2Container;

  @NonNull
  public final LinearLayout step3FailContainer;

  @NonNull
  public final LinearLayout step3SuccessContainer;

  @NonNull
  public final LinearLayout tipsBar;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvBankCardLabel;

  @NonNull
  public final TextView tvBankCardNoError;

  @NonNull
  public final TextView tvCountDown;

  @NonNull
  public final TextView tvFailText;

  @NonNull
  public final TextView tvIdCardLabel;

  @NonNull
  public final TextView tvIdCardNoError;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvMobileError;

  @NonNull
  public final TextView tvMobileLabel;

  @NonNull
  public final TextView tvNameError;

  @NonNull
  public final TextView tvNameLabel;

  @NonNull
  public final TextView tvRestart;

  @NonNull
  public final TextView tvSuccessText;

  @NonNull
  public final TextView tvTipsText;

  @NonNull
  public final TextView tvYzmLabel;

  @NonNull
  public final LinearLayout yzmContainer;

  private ActivityBindBankCardBinding(@NonNull LinearLayout rootView, @NonNull TextView btnRestart,
      @NonNull TextView btnSubmit, @NonNull TextView btnSuccessReturn,
      @NonNull EditText etBankCardNo, @NonNull EditText etIdCardNo, @NonNull EditText etMobile,
      @NonNull EditText etName, @NonNull EditText etYzm, @NonNull LinearLayout formContainer,
      @NonNull ImageView ivFailImage, @NonNull ImageView ivSuccessImage,
      @NonNull ImageView ivTipsIcon, @NonNull LinearLayout rootContainer,
      @NonNull ScrollView scrollView, @NonNull LinearLayout step1Container,
      @NonNull LinearLayout step2Container, @NonNull LinearLayout step3FailContainer,
      @NonNull LinearLayout step3SuccessContainer, @NonNull LinearLayout tipsBar,
      @NonNull TitleBar titleBar, @NonNull TextView tvBankCardLabel,
      @NonNull TextView tvBankCardNoError, @NonNull TextView tvCountDown,
      @NonNull TextView tvFailText, @NonNull TextView tvIdCardLabel, @NonNull TextView tvIdCardNoError,
      @NonNull TextView tvInfo, @NonNull TextView tvMobileError, @NonNull TextView tvMobileLabel,
      @NonNull TextView tvNameError, @NonNull TextView tvNameLabel, @NonNull TextView tvRestart,
      @NonNull TextView tvSuccessText, @NonNull TextView tvTipsText, @NonNull TextView tvYzmLabel,
      @NonNull LinearLayout yzmContainer) {
    this.rootView = rootView;
    this.btnRestart = btnRestart;
    this.btnSubmit = btnSubmit;
    this.btnSuccessReturn = btnSuccessReturn;
    this.etBankCardNo = etBankCardNo;
    this.etIdCardNo = etIdCardNo;
    this.etMobile = etMobile;
    this.etName = etName;
    this.etYzm = etYzm;
    this.formContainer = formContainer;
    this.ivFailImage = ivFailImage;
    this.ivSuccessImage = ivSuccessImage;
    this.ivTipsIcon = ivTipsIcon;
    this.rootContainer = rootContainer;
    this.scrollView = scrollView;
    this.step1Container = step1Container;
    this.step2Container = step2Container;
    this.step3FailContainer = step3FailContainer;
    this.step3SuccessContainer = step3SuccessContainer;
    this.tipsBar = tipsBar;
    this.titleBar = titleBar;
    this.tvBankCardLabel = tvBankCardLabel;
    this.tvBankCardNoError = tvBankCardNoError;
    this.tvCountDown = tvCountDown;
    this.tvFailText = tvFailText;
    this.tvIdCardLabel = tvIdCardLabel;
    this.tvIdCardNoError = tvIdCardNoError;
    this.tvInfo = tvInfo;
    this.tvMobileError = tvMobileError;
    this.tvMobileLabel = tvMobileLabel;
    this.tvNameError = tvNameError;
    this.tvNameLabel = tvNameLabel;
    this.tvRestart = tvRestart;
    this.tvSuccessText = tvSuccessText;
    this.tvTipsText = tvTipsText;
    this.tvYzmLabel = tvYzmLabel;
    this.yzmContainer = yzmContainer;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout. It returns the same reference as
   * rootContainer.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent. The root gets no layout params from a container and is not
   * attached, so the caller must place it in the window or in a view group.
   */
  @NonNull
  public static ActivityBindBankCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it. When
   * attachToParent is false, parent may be null and serves only as the source of layout params.
   */
  @NonNull
  public static ActivityBindBankCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot set to false lets the inflater build layout params that
    // suit parent's type. The actual attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_bind_bank_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before bind() runs. If a required view is missing, the exception is
    // thrown while the root already sits inside parent.
    return bind(root);
  }

  /**
   * Looks up each id under rootView in the order the fields are listed, and casts rootView itself
   * for rootContainer. Only the first missing id is reported, so when several are gone, restoring
   * one can reveal the next on the following run.
   */
  @NonNull
  public static ActivityBindBankCardBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // A break out of this labelled block skips the remaining lookups and the return. The block can
    // only end by break or by the return, so reaching the lines after it always means a lookup
    // failed.
    missingId: {
      id = R.id.btnRestart;
      // findChildViewById searches the descendants of rootView and returns null when no view
      // carries the id. The assignment casts the result to the declared type, so a view of the
      // wrong class fails here with ClassCastException rather than being reported as missing.
      TextView btnRestart = ViewBindings.findChildViewById(rootView, id);
      if (btnRestart == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.btnSuccessReturn;
      TextView btnSuccessReturn = ViewBindings.findChildViewById(rootView, id);
      if (btnSuccessReturn == null) {
        break missingId;
      }

      id = R.id.etBankCardNo;
      EditText etBankCardNo = ViewBindings.findChildViewById(rootView, id);
      if (etBankCardNo == null) {
        break missingId;
      }

      id = R.id.etIdCardNo;
      EditText etIdCardNo = ViewBindings.findChildViewById(rootView, id);
      if (etIdCardNo == null) {
        break missingId;
      }

      id = R.id.etMobile;
      EditText etMobile = ViewBindings.findChildViewById(rootView, id);
      if (etMobile == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.etYzm;
      EditText etYzm = ViewBindings.findChildViewById(rootView, id);
      if (etYzm == null) {
        break missingId;
      }

      id = R.id.formContainer;
      LinearLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.ivFailImage;
      ImageView ivFailImage = ViewBindings.findChildViewById(rootView, id);
      if (ivFailImage == null) {
        break missingId;
      }

      id = R.id.ivSuccessImage;
      ImageView ivSuccessImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSuccessImage == null) {
        break missingId;
      }

      id = R.id.ivTipsIcon;
      ImageView ivTipsIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTipsIcon == null) {
        break missingId;
      }

      // No lookup or null check is needed because the container is the root itself. A root that is
      // not a LinearLayout throws here, after the first twelve lookups have passed.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.step1Container;
      LinearLayout step1Container = ViewBindings.findChildViewById(rootView, id);
      if (step1Container == null) {
        break missingId;
      }

      id = R.id.step2Container;
      LinearLayout step2Container = ViewBindings.findChildViewById(rootView, id);
      if (step2Container == null) {
        break missingId;
      }

      id = R.id.step3FailContainer;
      LinearLayout step3FailContainer = ViewBindings.findChildViewById(rootView, id);
      if (step3FailContainer == null) {
        break missingId;
      }

      id = R.id.step3SuccessContainer;
      LinearLayout step3SuccessContainer = ViewBindings.findChildViewById(rootView, id);
      if (step3SuccessContainer == null) {
        break missingId;
      }

      id = R.id.tipsBar;
      LinearLayout tipsBar = ViewBindings.findChildViewById(rootView, id);
      if (tipsBar == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvBankCardLabel;
      TextView tvBankCardLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBankCardLabel == null) {
        break missingId;
      }

      id = R.id.tvBankCardNoError;
      TextView tvBankCardNoError = ViewBindings.findChildViewById(rootView, id);
      if (tvBankCardNoError == null) {
        break missingId;
      }

      id = R.id.tvCountDown;
      TextView tvCountDown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountDown == null) {
        break missingId;
      }

      id = R.id.tvFailText;
      TextView tvFailText = ViewBindings.findChildViewById(rootView, id);
      if (tvFailText == null) {
        break missingId;
      }

      id = R.id.tvIdCardLabel;
      TextView tvIdCardLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvIdCardLabel == null) {
        break missingId;
      }

      id = R.id.tvIdCardNoError;
      TextView tvIdCardNoError = ViewBindings.findChildViewById(rootView, id);
      if (tvIdCardNoError == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvMobileError;
      TextView tvMobileError = ViewBindings.findChildViewById(rootView, id);
      if (tvMobileError == null) {
        break missingId;
      }

      id = R.id.tvMobileLabel;
      TextView tvMobileLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMobileLabel == null) {
        break missingId;
      }

      id = R.id.tvNameError;
      TextView tvNameError = ViewBindings.findChildViewById(rootView, id);
      if (tvNameError == null) {
        break missingId;
      }

      id = R.id.tvNameLabel;
      TextView tvNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNameLabel == null) {
        break missingId;
      }

      id = R.id.tvRestart;
      TextView tvRestart = ViewBindings.findChildViewById(rootView, id);
      if (tvRestart == null) {
        break missingId;
      }

      id = R.id.tvSuccessText;
      TextView tvSuccessText = ViewBindings.findChildViewById(rootView, id);
      if (tvSuccessText == null) {
        break missingId;
      }

      id = R.id.tvTipsText;
      TextView tvTipsText = ViewBindings.findChildViewById(rootView, id);
      if (tvTipsText == null) {
        break missingId;
      }

      id = R.id.tvYzmLabel;
      TextView tvYzmLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvYzmLabel == null) {
        break missingId;
      }

      id = R.id.yzmContainer;
      LinearLayout yzmContainer = ViewBindings.findChildViewById(rootView, id);
      if (yzmContainer == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. rootView is cast again for the private root
      // field, so rootView and rootContainer hold the same reference.
      return new ActivityBindBankCardBinding((LinearLayout) rootView, btnRestart, btnSubmit,
          btnSuccessReturn, etBankCardNo, etIdCardNo, etMobile, etName, etYzm, formContainer,
          ivFailImage, ivSuccessImage, ivTipsIcon, rootContainer, scrollView, step1Container,
          step2Container, step3FailContainer, step3SuccessContainer, tipsBar, titleBar,
          tvBankCardLabel, tvBankCardNoError, tvCountDown, tvFailText, tvIdCardLabel,
          tvIdCardNoError, tvInfo, tvMobileError, tvMobileLabel, tvNameError, tvNameLabel,
          tvRestart, tvSuccessText, tvTipsText, tvYzmLabel, yzmContainer);
    }
    // id still holds the id of the failed lookup. getResourceName turns it into package:type/entry
    // form; for example, a missing etMobile yields a name ending in id/etMobile.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name, so the caller can see which id the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
