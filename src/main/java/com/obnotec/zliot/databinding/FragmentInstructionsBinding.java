/*
 * Binds the views of the fragment_instructions layout, whose root is a LinearLayout, to typed
 * final fields. The layout holds a title bar, a product image and model text, a bordered info
 * card, two IMEI rows each with a label and value text, an instruction list container and a
 * load-more view. Either inflate overload inflates the layout and calls bind. bind checks the
 * twelve ids in alphabetical order of their names and throws with the first missing one. Instances
 * come only from bind, so no field is ever null.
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
import com.obnotec.zliot.widget.LoadMoreView;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentInstructionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivProductImage;

  /**
   * Each IMEI row is a LinearLayout with its own label and value TextView; all three views of both
   * rows must exist, so a layout showing only one row still needs both rows' views present.
   */
  @NonNull
  public final LinearLayout llImei1;

  @NonNull
  public final LinearLayout llImei2;

  @NonNull
  public final LinearLayout llInstructionListContainer;

  /**
   * Typed as BorderLinearLayout, so the card under this id must be that class or a subclass, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final BorderLinearLayout llProductInfoCard;

  @NonNull
  public final LoadMoreView loadMoreView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvImei1Label;

  @NonNull
  public final TextView tvImei1Value;

  @NonNull
  public final TextView tvImei2Label;

  @NonNull
  public final TextView tvImei2Value;

  @NonNull
  public final TextView tvProductModel;

  /**
   * Five TextView parameters sit next to each other, so swapping, for example, tvImei1Value and
   * tvImei2Label in bind's call would compile and bind the wrong text views.
   */
  private FragmentInstructionsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivProductImage, @NonNull LinearLayout llImei1,
      @NonNull LinearLayout llImei2, @NonNull LinearLayout llInstructionListContainer,
      @NonNull BorderLinearLayout llProductInfoCard, @NonNull LoadMoreView loadMoreView,
      @NonNull TitleBar titleBar, @NonNull TextView tvImei1Label, @NonNull TextView tvImei1Value,
      @NonNull TextView tvImei2Label, @NonNull TextView tvImei2Value,
      @NonNull TextView tvProductModel) {
    this.rootView = rootView;
    this.ivProductImage = ivProductImage;
    this.llImei1 = llImei1;
    this.llImei2 = llImei2;
    this.llInstructionListContainer = llInstructionListContainer;
    this.llProductInfoCard = llProductInfoCard;
    this.loadMoreView = loadMoreView;
    this.titleBar = titleBar;
    this.tvImei1Label = tvImei1Label;
    this.tvImei1Value = tvImei1Value;
    this.tvImei2Label = tvImei2Label;
    this.tvImei2Value = tvImei2Value;
    this.tvProductModel = tvProductModel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root by hand, so attachToParent set to true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_instructions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout that contains every id below; a view found under an id but of
   * another class throws ClassCastException at its assignment.
   */
  @NonNull
  public static FragmentInstructionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.iv_product_image;
      ImageView ivProductImage = ViewBindings.findChildViewById(rootView, id);
      if (ivProductImage == null) {
        break missingId;
      }

      // ll_imei1 sorts before ll_imei2, and both sort before ll_instruction_list_container, so a
      // layout missing ll_imei2 and ll_product_info_card reports ll_imei2.
      id = R.id.ll_imei1;
      LinearLayout llImei1 = ViewBindings.findChildViewById(rootView, id);
      if (llImei1 == null) {
        break missingId;
      }

      id = R.id.ll_imei2;
      LinearLayout llImei2 = ViewBindings.findChildViewById(rootView, id);
      if (llImei2 == null) {
        break missingId;
      }

      id = R.id.ll_instruction_list_container;
      LinearLayout llInstructionListContainer = ViewBindings.findChildViewById(rootView, id);
      if (llInstructionListContainer == null) {
        break missingId;
      }

      id = R.id.ll_product_info_card;
      BorderLinearLayout llProductInfoCard = ViewBindings.findChildViewById(rootView, id);
      if (llProductInfoCard == null) {
        break missingId;
      }

      id = R.id.loadMoreView;
      LoadMoreView loadMoreView = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_imei1_label;
      TextView tvImei1Label = ViewBindings.findChildViewById(rootView, id);
      if (tvImei1Label == null) {
        break missingId;
      }

      id = R.id.tv_imei1_value;
      TextView tvImei1Value = ViewBindings.findChildViewById(rootView, id);
      if (tvImei1Value == null) {
        break missingId;
      }

      id = R.id.tv_imei2_label;
      TextView tvImei2Label = ViewBindings.findChildViewById(rootView, id);
      if (tvImei2Label == null) {
        break missingId;
      }

      id = R.id.tv_imei2_value;
      TextView tvImei2Value = ViewBindings.findChildViewById(rootView, id);
      if (tvImei2Value == null) {
        break missingId;
      }

      id = R.id.tv_product_model;
      TextView tvProductModel = ViewBindings.findChildViewById(rootView, id);
      if (tvProductModel == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout, even though every
      // child was found.
      return new FragmentInstructionsBinding((LinearLayout) rootView, ivProductImage, llImei1,
          llImei2, llInstructionListContainer, llProductInfoCard, loadMoreView, titleBar,
          tvImei1Label, tvImei1Value, tvImei2Label, tvImei2Value, tvProductModel);
    }
    // For example, a missing tv_product_model gives "Missing required view with ID:
    // com.obnotec.zliot:id/tv_product_model".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers are not forced to handle a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
