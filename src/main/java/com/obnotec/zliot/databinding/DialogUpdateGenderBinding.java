/*
 * Gives typed access to the four child views of the dialog_update_gender layout and its
 * BorderLinearLayout root. inflate produces the layout root and passes it to bind. bind finds each
 * child by id and calls the private constructor only if none is missing; otherwise it throws a
 * NullPointerException naming the first missing resource.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

@SuppressWarnings("ALL")
public final class DialogUpdateGenderBinding implements ViewBinding {
  /**
   * The root as bind received it, cast to BorderLinearLayout, and handed back unchanged by
   * getRoot.
   */
  @NonNull
  private final BorderLinearLayout rootView;

  @NonNull
  public final ImageView ivGenderFemaleCheck;

  @NonNull
  public final ImageView ivGenderMaleCheck;

  @NonNull
  public final LinearLayout llGenderFemale;

  @NonNull
  public final LinearLayout llGenderMale;

  private DialogUpdateGenderBinding(@NonNull BorderLinearLayout rootView,
      @NonNull ImageView ivGenderFemaleCheck, @NonNull ImageView ivGenderMaleCheck,
      @NonNull LinearLayout llGenderFemale, @NonNull LinearLayout llGenderMale) {
    this.rootView = rootView;
    this.ivGenderFemaleCheck = ivGenderFemaleCheck;
    this.ivGenderMaleCheck = ivGenderMaleCheck;
    this.llGenderFemale = llGenderFemale;
    this.llGenderMale = llGenderMale;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateGenderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateGenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so the returned view is always the layout root;
    // attaching, when asked for, is done by the next lines on a parent that must not be null.
    View root = inflater.inflate(R.layout.dialog_update_gender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateGenderBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id held in `id`.
    int id;
    // The checks run in the order of the four fields, so the first missing view decides the
    // message. For example, if iv_gender_female_check is found but iv_gender_male_check is not, id
    // is left as R.id.iv_gender_male_check, and the two ll_ lookups are skipped.
    missingId: {
      id = R.id.iv_gender_female_check;
      ImageView ivGenderFemaleCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivGenderFemaleCheck == null) {
        break missingId;
      }

      id = R.id.iv_gender_male_check;
      ImageView ivGenderMaleCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivGenderMaleCheck == null) {
        break missingId;
      }

      id = R.id.ll_gender_female;
      LinearLayout llGenderFemale = ViewBindings.findChildViewById(rootView, id);
      if (llGenderFemale == null) {
        break missingId;
      }

      id = R.id.ll_gender_male;
      LinearLayout llGenderMale = ViewBindings.findChildViewById(rootView, id);
      if (llGenderMale == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views. The cast throws ClassCastException if
      // the given root is not a BorderLinearLayout.
      return new DialogUpdateGenderBinding((BorderLinearLayout) rootView, ivGenderFemaleCheck,
          ivGenderMaleCheck, llGenderFemale, llGenderMale);
    }
    // Converts the failing id into its resource name for the message; a binding with a missing
    // view is never returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
