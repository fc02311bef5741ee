/*
 * Binds a question row from item_instruction_question, made of a LinearLayout root with an
 * ImageView arrow and a title TextView. inflate builds the row and calls bind. bind looks up the
 * arrow before the title and throws a NullPointerException naming the first missing one, so a
 * returned binding holds both.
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

public final class ItemInstructionQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final TextView tvQuestionTitle;

  private ItemInstructionQuestionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivArrowRight, @NonNull TextView tvQuestionTitle) {
    this.rootView = rootView;
    this.ivArrowRight = ivArrowRight;
    this.tvQuestionTitle = tvQuestionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInstructionQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the row is built detached and without container LayoutParams. A caller
    // that needs the row's XML width and height applied should use the three-argument form with
    // its container as parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInstructionQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false here so inflate returns the row itself, which bind then requires to
    // be a LinearLayout.
    View root = inflater.inflate(R.layout.item_instruction_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInstructionQuestionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on a miss, id holds the missing view's ID.
    int id;
    missingId: {
      id = R.id.iv_arrow_right;
      ImageView ivArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowRight == null) {
        break missingId;
      }

      id = R.id.tv_question_title;
      TextView tvQuestionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionTitle == null) {
        break missingId;
      }

      // Both children were found; the root cast is the last step and throws ClassCastException if
      // the view is not a LinearLayout.
      return new ItemInstructionQuestionBinding((LinearLayout) rootView, ivArrowRight,
          tvQuestionTitle);
    }
    // getResourceName gives package:type/name, for example com.obnotec.zliot:id/tv_question_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
