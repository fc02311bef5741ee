/*
 * Gives typed access to the item_questionnaire layout: a LinearLayout root with one ImageView and
 * five TextViews. Callers use inflate to create the tree, which is then bound, or call bind on an
 * existing tree. bind resolves ivIcon, tvDescription, tvEstimated, tvName, tvStatus and tvTime in
 * that order. It throws a NullPointerException naming the first id that is absent; otherwise it
 * fills the final fields once through the private constructor. The holder has no other state, so
 * it is valid for as long as the view tree is.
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

public final class ItemQuestionnaireBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvEstimated;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  private ItemQuestionnaireBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView tvDescription, @NonNull TextView tvEstimated, @NonNull TextView tvName,
      @NonNull TextView tvStatus, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvDescription = tvDescription;
    this.tvEstimated = tvEstimated;
    this.tvName = tvName;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionnaireBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at this step, so the method keeps the layout's own root and not the
    // parent LayoutInflater would return when attaching.
    View root = inflater.inflate(R.layout.item_questionnaire, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionnaireBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id for the error message.
    int id;
    // The order of checks decides which name the error reports. For example, if tvEstimated and
    // tvTime are both absent, tvEstimated is named, because the block exits at the first null.
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvEstimated;
      TextView tvEstimated = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimated == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // All six lookups succeeded; the cast throws ClassCastException only if the layout root is
      // not a LinearLayout.
      return new ItemQuestionnaireBinding((LinearLayout) rootView, ivIcon, tvDescription,
          tvEstimated, tvName, tvStatus, tvTime);
    }
    // Turns the failing numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning a partial holder guarantees every @NonNull field is set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
