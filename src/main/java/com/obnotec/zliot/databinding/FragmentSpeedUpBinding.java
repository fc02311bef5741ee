/*
 * Binds the fragment_speed_up layout, giving typed access to its twelve child views under a
 * LinearLayout root. The two inflate overloads inflate the layout and pass the result to bind.
 * bind checks every required id and is the only caller of the private constructor. A returned
 * binding therefore never holds a null view, and a layout lacking any of the ids makes bind throw
 * instead.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentSpeedUpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound as a TextView, unlike the LinearLayout bound under a field of the same name in
   * FragmentSpeedZoneBinding; the view with id btn_pay must be a TextView or a subclass.
   */
  @NonNull
  public final TextView btnPay;

  @NonNull
  public final LinearLayout content;

  /**
   * The card and the image are both required lookups, so removing either from the layout makes
   * bind throw even if the other remains.
   */
  @NonNull
  public final CardView cvSpeedUpImage;

  @NonNull
  public final ImageView ivSpeedUpImage;

  /**
   * Each container is required by bind whether or not it is visible; a gone or invisible view is
   * still found by id.
   */
  @NonNull
  public final LinearLayout llError;

  @NonNull
  public final LinearLayout llInfoCard;

  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvNetworkMode;

  @NonNull
  public final TextView tvPendingPeriod;

  @NonNull
  public final TextView tvRetry;

  @NonNull
  public final TextView tvSetmealName;

  /**
   * Only bind calls this, after checking each argument, so the fields need no null checks of their
   * own.
   */
  private FragmentSpeedUpBinding(@NonNull LinearLayout rootView, @NonNull TextView btnPay,
      @NonNull LinearLayout content, @NonNull CardView cvSpeedUpImage,
      @NonNull ImageView ivSpeedUpImage, @NonNull LinearLayout llError,
      @NonNull LinearLayout llInfoCard, @NonNull LinearLayout llLoading,
      @NonNull TitleBar titleBar, @NonNull TextView tvNetworkMode,
      @NonNull TextView tvPendingPeriod, @NonNull TextView tvRetry,
      @NonNull TextView tvSetmealName) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.content = content;
    this.cvSpeedUpImage = cvSpeedUpImage;
    this.ivSpeedUpImage = ivSpeedUpImage;
    this.llError = llError;
    this.llInfoCard = llInfoCard;
    this.llLoading = llLoading;
    this.titleBar = titleBar;
    this.tvNetworkMode = tvNetworkMode;
    this.tvPendingPeriod = tvPendingPeriod;
    this.tvRetry = tvRetry;
    this.tvSetmealName = tvSetmealName;
  }

  /**
   * Returns the same root view on every call, typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeedUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is left unattached and gets no layout
    // params from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeedUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; passing parent only supplies layout params for the root.
    View root = inflater.inflate(R.layout.fragment_speed_up, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the twelve ids below rootView in field order and throws on the first absent one, so
   * fixing that id can reveal the next. For example, a tree without ll_error and tv_retry fails on
   * ll_error first, then on tv_retry.
   */
  @NonNull
  public static FragmentSpeedUpBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_pay;
      TextView btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.cv_speed_up_image;
      CardView cvSpeedUpImage = ViewBindings.findChildViewById(rootView, id);
      if (cvSpeedUpImage == null) {
        break missingId;
      }

      id = R.id.iv_speed_up_image;
      ImageView ivSpeedUpImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedUpImage == null) {
        break missingId;
      }

      id = R.id.ll_error;
      LinearLayout llError = ViewBindings.findChildViewById(rootView, id);
      if (llError == null) {
        break missingId;
      }

      id = R.id.ll_info_card;
      LinearLayout llInfoCard = ViewBindings.findChildViewById(rootView, id);
      if (llInfoCard == null) {
        break missingId;
      }

      id = R.id.ll_loading;
      LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
      if (llLoading == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_network_mode;
      TextView tvNetworkMode = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkMode == null) {
        break missingId;
      }

      id = R.id.tv_pending_period;
      TextView tvPendingPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingPeriod == null) {
        break missingId;
      }

      id = R.id.tv_retry;
      TextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      id = R.id.tv_setmeal_name;
      TextView tvSetmealName = ViewBindings.findChildViewById(rootView, id);
      if (tvSetmealName == null) {
        break missingId;
      }

      return new FragmentSpeedUpBinding((LinearLayout) rootView, btnPay, content, cvSpeedUpImage,
          ivSpeedUpImage, llError, llInfoCard, llLoading, titleBar, tvNetworkMode, tvPendingPeriod,
          tvRetry, tvSetmealName);
    }
    // id still holds the failing lookup's value, and getResourceName turns it into a
    // package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
