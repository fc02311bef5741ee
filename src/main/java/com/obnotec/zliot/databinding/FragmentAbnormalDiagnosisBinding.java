/*
 * Gives typed access to the fragment_abnormal_diagnosis layout: its LinearLayout root plus
 * twenty-three child views. Both inflate overloads inflate that layout without attaching it,
 * optionally add it to a parent, and then delegate to bind. bind looks up each child by id in a
 * fixed order and runs the constructor only after every lookup succeeds, so every public field of
 * a built instance is non-null. The first missing id stops the lookups and throws a
 * NullPointerException that names that id. The fields are final and set once, so the binding keeps
 * the views that were present when bind ran.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentAbnormalDiagnosisBinding implements ViewBinding {
  /**
   * Root of the inflated layout, held privately and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout abnormalResultContainer;

  @NonNull
  public final LinearLayout btnConsultCustomerService;

  /**
   * Typed as plain View, so callers can use only View methods on it without a cast.
   */
  @NonNull
  public final View circle1;

  @NonNull
  public final View circle2;

  @NonNull
  public final LinearLayout diagnosisProgressBox;

  @NonNull
  public final LinearLayout diagnosisResultBox;

  @NonNull
  public final ImageView ivAbnormalIcon;

  @NonNull
  public final ImageView ivLoadingSpinner;

  @NonNull
  public final ImageView ivNormalIcon;

  @NonNull
  public final LinearLayout normalResultContainer;

  @NonNull
  public final FrameLayout outLineBox;

  @NonNull
  public final LinearLayout progressBox;

  @NonNull
  public final ImageView progressLineImage;

  @NonNull
  public final LinearLayout recordLoading;

  @NonNull
  public final RecyclerView rvDiagnosisSteps;

  @NonNull
  public final FrameLayout startBox;

  @NonNull
  public final TextView startButton;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvAbnormalCount;

  @NonNull
  public final TextView tvLoadingText;

  @NonNull
  public final TextView tvNormalMessage;

  @NonNull
  public final TextView tvPercent;

  @NonNull
  public final TextView tvScanning;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null; the argument order must match the call at the end of bind.
   */
  private FragmentAbnormalDiagnosisBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout abnormalResultContainer,
      @NonNull LinearLayout btnConsultCustomerService, @NonNull View circle1, @NonNull View circle2,
      @NonNull LinearLayout diagnosisProgressBox, @NonNull LinearLayout diagnosisResultBox,
      @NonNull ImageView ivAbnormalIcon, @NonNull ImageView ivLoadingSpinner,
      @NonNull ImageView ivNormalIcon, @NonNull LinearLayout normalResultContainer,
      @NonNull FrameLayout outLineBox, @NonNull LinearLayout progressBox,
      @NonNull ImageView progressLineImage, @NonNull LinearLayout recordLoading,
      @NonNull RecyclerView rvDiagnosisSteps, @NonNull FrameLayout startBox,
      @NonNull TextView startButton, @NonNull TitleBar titleBar, @NonNull TextView tvAbnormalCount,
      @NonNull TextView tvLoadingText, @NonNull TextView tvNormalMessage,
      @NonNull TextView tvPercent, @NonNull TextView tvScanning) {
    this.rootView = rootView;
    this.abnormalResultContainer = abnormalResultContainer;
    this.btnConsultCustomerService = btnConsultCustomerService;
    this.circle1 = circle1;
    this.circle2 = circle2;
    this.diagnosisProgressBox = diagnosisProgressBox;
    this.diagnosisResultBox = diagnosisResultBox;
    this.ivAbnormalIcon = ivAbnormalIcon;
    this.ivLoadingSpinner = ivLoadingSpinner;
    this.ivNormalIcon = ivNormalIcon;
    this.normalResultContainer = normalResultContainer;
    this.outLineBox = outLineBox;
    this.progressBox = progressBox;
    this.progressLineImage = progressLineImage;
    this.recordLoading = recordLoading;
    this.rvDiagnosisSteps = rvDiagnosisSteps;
    this.startBox = startBox;
    this.startButton = startButton;
    this.titleBar = titleBar;
    this.tvAbnormalCount = tvAbnormalCount;
    this.tvLoadingText = tvLoadingText;
    this.tvNormalMessage = tvNormalMessage;
    this.tvPercent = tvPercent;
    this.tvScanning = tvScanning;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout through a covariant override, so callers
   * need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAbnormalDiagnosisBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent; the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAbnormalDiagnosisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params from the
    // parent when one is given, while attachment is left to the step below.
    View root = inflater.inflate(R.layout.fragment_abnormal_diagnosis, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; otherwise this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAbnormalDiagnosisBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block gives every failed lookup one exit: a break skips construction and falls
    // through to the error path, with id still holding the id that was not found.
    missingId: {
      id = R.id.abnormal_result_container;
      // The lookup is generic, so a view of the wrong type under this id fails with
      // ClassCastException on assignment and never reaches the null check.
      LinearLayout abnormalResultContainer = ViewBindings.findChildViewById(rootView, id);
      if (abnormalResultContainer == null) {
        break missingId;
      }

      id = R.id.btn_consult_customer_service;
      LinearLayout btnConsultCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (btnConsultCustomerService == null) {
        break missingId;
      }

      id = R.id.circle_1;
      View circle1 = ViewBindings.findChildViewById(rootView, id);
      if (circle1 == null) {
        break missingId;
      }

      id = R.id.circle_2;
      View circle2 = ViewBindings.findChildViewById(rootView, id);
      if (circle2 == null) {
        break missingId;
      }

      id = R.id.diagnosis_progress_box;
      LinearLayout diagnosisProgressBox = ViewBindings.findChildViewById(rootView, id);
      if (diagnosisProgressBox == null) {
        break missingId;
      }

      id = R.id.diagnosis_result_box;
      LinearLayout diagnosisResultBox = ViewBindings.findChildViewById(rootView, id);
      if (diagnosisResultBox == null) {
        break missingId;
      }

      id = R.id.iv_abnormal_icon;
      ImageView ivAbnormalIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAbnormalIcon == null) {
        break missingId;
      }

      id = R.id.iv_loading_spinner;
      ImageView ivLoadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (ivLoadingSpinner == null) {
        break missingId;
      }

      id = R.id.iv_normal_icon;
      ImageView ivNormalIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivNormalIcon == null) {
        break missingId;
      }

      id = R.id.normal_result_container;
      LinearLayout normalResultContainer = ViewBindings.findChildViewById(rootView, id);
      if (normalResultContainer == null) {
        break missingId;
      }

      id = R.id.out_line_box;
      FrameLayout outLineBox = ViewBindings.findChildViewById(rootView, id);
      if (outLineBox == null) {
        break missingId;
      }

      id = R.id.progress_box;
      LinearLayout progressBox = ViewBindings.findChildViewById(rootView, id);
      if (progressBox == null) {
        break missingId;
      }

      id = R.id.progress_line_image;
      ImageView progressLineImage = ViewBindings.findChildViewById(rootView, id);
      if (progressLineImage == null) {
        break missingId;
      }

      id = R.id.record_loading;
      LinearLayout recordLoading = ViewBindings.findChildViewById(rootView, id);
      if (recordLoading == null) {
        break missingId;
      }

      id = R.id.rv_diagnosis_steps;
      RecyclerView rvDiagnosisSteps = ViewBindings.findChildViewById(rootView, id);
      if (rvDiagnosisSteps == null) {
        break missingId;
      }

      id = R.id.start_box;
      FrameLayout startBox = ViewBindings.findChildViewById(rootView, id);
      if (startBox == null) {
        break missingId;
      }

      id = R.id.start_button;
      TextView startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_abnormal_count;
      TextView tvAbnormalCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAbnormalCount == null) {
        break missingId;
      }

      id = R.id.tv_loading_text;
      TextView tvLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingText == null) {
        break missingId;
      }

      id = R.id.tv_normal_message;
      TextView tvNormalMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvNormalMessage == null) {
        break missingId;
      }

      id = R.id.tv_percent;
      TextView tvPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvPercent == null) {
        break missingId;
      }

      // Last lookup, so a missing tv_scanning is reported only after every earlier id has been
      // found.
      id = R.id.tv_scanning;
      TextView tvScanning = ViewBindings.findChildViewById(rootView, id);
      if (tvScanning == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeed; the cast requires the layout root to
      // be a LinearLayout.
      return new FragmentAbnormalDiagnosisBinding((LinearLayout) rootView, abnormalResultContainer,
          btnConsultCustomerService, circle1, circle2, diagnosisProgressBox, diagnosisResultBox,
          ivAbnormalIcon, ivLoadingSpinner, ivNormalIcon, normalResultContainer, outLineBox,
          progressBox, progressLineImage, recordLoading, rvDiagnosisSteps, startBox, startButton,
          titleBar, tvAbnormalCount, tvLoadingText, tvNormalMessage, tvPercent, tvScanning);
    }
    // Because the lookups stop at the first failure, only one missing id is reported even when
    // several are absent; for example, with both circle_1 and tv_percent removed, the message
    // names circle_1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
