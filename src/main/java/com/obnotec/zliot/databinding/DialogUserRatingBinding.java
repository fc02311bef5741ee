/*
 * Binds the dialog_user_rating layout, whose FrameLayout root holds twelve required views: a
 * submit TextView, an EditText, close and logo images, five star ImageViews, the LinearLayout
 * around the stars, and two more TextViews. inflate builds the tree and passes its root to bind.
 * bind looks up each view by ID in a fixed order and builds the holder only when all twelve are
 * found. Any missing view stops the lookups and raises a NullPointerException naming that ID, so
 * every public field of a returned binding is non-null.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class DialogUserRatingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivLogo;

  /**
   * The five stars are separate fields rather than an array, so code that walks them must name
   * each one, from ivStar1 to ivStar5.
   */
  @NonNull
  public final ImageView ivStar1;

  @NonNull
  public final ImageView ivStar2;

  @NonNull
  public final ImageView ivStar3;

  @NonNull
  public final ImageView ivStar4;

  @NonNull
  public final ImageView ivStar5;

  @NonNull
  public final LinearLayout llRatingStars;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvWordCount;

  /**
   * The parameter order must match the argument order in bind; several parameters share a type, so
   * a mismatch would still compile.
   */
  private DialogUserRatingBinding(@NonNull FrameLayout rootView, @NonNull TextView btnSubmit,
      @NonNull EditText etContent, @NonNull ImageView ivClose, @NonNull ImageView ivLogo,
      @NonNull ImageView ivStar1, @NonNull ImageView ivStar2, @NonNull ImageView ivStar3,
      @NonNull ImageView ivStar4, @NonNull ImageView ivStar5, @NonNull LinearLayout llRatingStars,
      @NonNull TextView tvFeedback, @NonNull TextView tvWordCount) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etContent = etContent;
    this.ivClose = ivClose;
    this.ivLogo = ivLogo;
    this.ivStar1 = ivStar1;
    this.ivStar2 = ivStar2;
    this.ivStar3 = ivStar3;
    this.ivStar4 = ivStar4;
    this.ivStar5 = ivStar5;
    this.llRatingStars = llRatingStars;
    this.tvFeedback = tvFeedback;
    this.tvWordCount = tvWordCount;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that a given parent supplies only layout params; the conditional
    // addView attaches the view, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_user_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserRatingBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Lookups run in field order, and the first null ends the block. For example, if iv_star_1 and
    // iv_star_2 are found but iv_star_3 is not, id holds iv_star_3 at the break, the later lookups
    // are skipped, and the exception names iv_star_3.
    missingId: {
      id = R.id.btn_submit;
      // Each local takes its type from the declaration, so a view with this ID of another type
      // throws ClassCastException on assignment rather than failing the null check.
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_star_1;
      ImageView ivStar1 = ViewBindings.findChildViewById(rootView, id);
      if (ivStar1 == null) {
        break missingId;
      }

      id = R.id.iv_star_2;
      ImageView ivStar2 = ViewBindings.findChildViewById(rootView, id);
      if (ivStar2 == null) {
        break missingId;
      }

      id = R.id.iv_star_3;
      ImageView ivStar3 = ViewBindings.findChildViewById(rootView, id);
      if (ivStar3 == null) {
        break missingId;
      }

      id = R.id.iv_star_4;
      ImageView ivStar4 = ViewBindings.findChildViewById(rootView, id);
      if (ivStar4 == null) {
        break missingId;
      }

      id = R.id.iv_star_5;
      ImageView ivStar5 = ViewBindings.findChildViewById(rootView, id);
      if (ivStar5 == null) {
        break missingId;
      }

      id = R.id.ll_rating_stars;
      LinearLayout llRatingStars = ViewBindings.findChildViewById(rootView, id);
      if (llRatingStars == null) {
        break missingId;
      }

      id = R.id.tv_feedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tv_word_count;
      TextView tvWordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWordCount == null) {
        break missingId;
      }

      // The five star ImageViews are passed one after another with the same type, so swapping two
      // of them here would compile but bind each star field to the wrong view.
      return new DialogUserRatingBinding((FrameLayout) rootView, btnSubmit, etContent, ivClose,
          ivLogo, ivStar1, ivStar2, ivStar3, ivStar4, ivStar5, llRatingStars, tvFeedback,
          tvWordCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
