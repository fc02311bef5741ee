/*
 * Binds the fragment_set_user_place layout: back arrow, title, skip text, a selected-count label,
 * the FlexboxLayout flex_places and a next LoadingButton. inflate creates the tree and passes it
 * to bind, and bind can also be called directly on an inflated tree. bind checks the six ids in
 * order and throws on the first one absent, so every field is non-null once an instance exists.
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

public final class FragmentSetUserPlaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingButton btnNext;

  /**
   * Only the container is bound; views placed inside it have no fields here and must be found or
   * tracked by the caller.
   */
  @NonNull
  public final FlexboxLayout flexPlaces;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvSelectedCount;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final TextView tvTitle;

  private FragmentSetUserPlaceBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingButton btnNext, @NonNull FlexboxLayout flexPlaces, @NonNull ImageView ivBack,
      @NonNull TextView tvSelectedCount, @NonNull TextView tvSkip, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.flexPlaces = flexPlaces;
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
  public static FragmentSetUserPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetUserPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so root is the layout's root rather than the parent; the
    // parent only provides LayoutParams.
    View root = inflater.inflate(R.layout.fragment_set_user_place, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true. The view stays attached even if
      // the bind below throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetUserPlaceBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_next;
      // btn_next is checked first, so a layout missing both btn_next and tv_title reports only
      // btn_next.
      LoadingButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.flex_places;
      FlexboxLayout flexPlaces = ViewBindings.findChildViewById(rootView, id);
      if (flexPlaces == null) {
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

      // Reached only after all six lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new FragmentSetUserPlaceBinding((LinearLayout) rootView, btnNext, flexPlaces, ivBack,
          tvSelectedCount, tvSkip, tvTitle);
    }
    // id still holds the first id whose lookup returned null; its full resource name goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
