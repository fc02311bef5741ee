/*
 * Binds R.layout.fragment_set_user_hobbies: inflate builds the LinearLayout tree, bind finds its
 * five required children by id, and the private constructor stores them in final fields alongside
 * the root. A missing child stops bind with a NullPointerException naming that id, so a partly
 * filled binding is never returned.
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

public final class FragmentSetUserHobbiesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingButton btnNext;

  /**
   * FlexboxLayout from the Google flexbox library; a view of another type under R.id.flex_hobbies
   * fails with ClassCastException at its lookup in bind.
   */
  @NonNull
  public final FlexboxLayout flexHobbies;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvSelectedCount;

  @NonNull
  public final TextView tvSkip;

  private FragmentSetUserHobbiesBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingButton btnNext, @NonNull FlexboxLayout flexHobbies,
      @NonNull ImageView ivBack, @NonNull TextView tvSelectedCount, @NonNull TextView tvSkip) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.flexHobbies = flexHobbies;
    this.ivBack = ivBack;
    this.tvSelectedCount = tvSelectedCount;
    this.tvSkip = tvSkip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetUserHobbiesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetUserHobbiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout root, not the parent. The parent, when
    // given, only provides layout params.
    View root = inflater.inflate(R.layout.fragment_set_user_hobbies, parent, false);
    if (attachToParent) {
      // Manual attach; attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetUserHobbiesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Checked in the order btn_next, flex_hobbies, iv_back, tv_selected_count, tv_skip; the
      // first one absent ends the block with id set to it.
      id = R.id.btn_next;
      LoadingButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.flex_hobbies;
      FlexboxLayout flexHobbies = ViewBindings.findChildViewById(rootView, id);
      if (flexHobbies == null) {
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

      // All five were found; the cast throws ClassCastException if the root is not a LinearLayout.
      return new FragmentSetUserHobbiesBinding((LinearLayout) rootView, btnNext, flexHobbies, ivBack,
          tvSelectedCount, tvSkip);
    }
    // With iv_back missing, for example, the message ends in :id/iv_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
