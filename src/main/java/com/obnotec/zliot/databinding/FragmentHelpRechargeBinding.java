/*
 * Holds typed references into the fragment_help_recharge layout. inflate creates the view tree and
 * hands its LinearLayout root to bind. bind finds eight descendants by id in sequence and
 * constructs the binding only once every one is present. Callers reach the Button, the EditText,
 * the image views, the TextView and the TitleBar through final fields; a missing view makes bind
 * throw a NullPointerException with that id's name.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentHelpRechargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final ImageView btnScan;

  @NonNull
  public final EditText etImei;

  @NonNull
  public final ImageView ivPoster;

  @NonNull
  public final ImageView ivTips1;

  @NonNull
  public final ImageView ivTips2;

  @NonNull
  public final TextView tipsImei;

  @NonNull
  public final TitleBar titleBar;

  private FragmentHelpRechargeBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
      @NonNull ImageView btnScan, @NonNull EditText etImei, @NonNull ImageView ivPoster,
      @NonNull ImageView ivTips1, @NonNull ImageView ivTips2, @NonNull TextView tipsImei,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnScan = btnScan;
    this.etImei = etImei;
    this.ivPoster = ivPoster;
    this.ivTips1 = ivTips1;
    this.ivTips2 = ivTips2;
    this.tipsImei = tipsImei;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root carries no parent-made LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, because attachToRoot true would return parent rather than this
    // layout's root, and bind would then search parent.
    View root = inflater.inflate(R.layout.fragment_help_recharge, parent, false);
    if (attachToParent) {
      // attachToParent true demands a non-null parent; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpRechargeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Control leaves this block early only through a break, with id naming the failed lookup;
    // otherwise it ends at the return.
    missingId: {
      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnScan;
      // btnScan is typed ImageView, so a view with that id of another class throws
      // ClassCastException on assignment.
      ImageView btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.etImei;
      EditText etImei = ViewBindings.findChildViewById(rootView, id);
      if (etImei == null) {
        break missingId;
      }

      id = R.id.ivPoster;
      ImageView ivPoster = ViewBindings.findChildViewById(rootView, id);
      if (ivPoster == null) {
        break missingId;
      }

      id = R.id.ivTips1;
      ImageView ivTips1 = ViewBindings.findChildViewById(rootView, id);
      if (ivTips1 == null) {
        break missingId;
      }

      id = R.id.ivTips2;
      ImageView ivTips2 = ViewBindings.findChildViewById(rootView, id);
      if (ivTips2 == null) {
        break missingId;
      }

      id = R.id.tipsImei;
      TextView tipsImei = ViewBindings.findChildViewById(rootView, id);
      if (tipsImei == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the argument to bind is not a LinearLayout.
      return new FragmentHelpRechargeBinding((LinearLayout) rootView, btnNext, btnScan, etImei,
          ivPoster, ivTips1, ivTips2, tipsImei, titleBar);
    }
    // For instance, if tipsImei alone is missing, the six lookups before it succeed and id stays
    // R.id.tipsImei. titleBar is never searched, and the message ends with id/tipsImei.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
