/*
 * Ties one step row of a diagnosis list to its layout: the inflate overloads build the view tree
 * from R.layout.item_diagnosis_step and hand it to bind, which looks up twelve child views by id
 * and wraps them with the root in an immutable holder. Callers then use the public final fields
 * instead of repeated findViewById calls. bind is also the entry point for an already inflated
 * view, such as one a list adapter reuses. A missing child stops construction with a
 * NullPointerException naming that id, so a layout edit that drops or renames a view fails at bind
 * time rather than later.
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

public final class ItemDiagnosisStepBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose LinearLayout return type matches the cast
   * bind applies to the root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout checkItemsContainer;

  @NonNull
  public final LinearLayout contentDetail;

  @NonNull
  public final LinearLayout headRow;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivStepIcon;

  @NonNull
  public final LinearLayout leftIconBox;

  @NonNull
  public final LinearLayout resultBox;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private ItemDiagnosisStepBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout checkItemsContainer, @NonNull LinearLayout contentDetail,
      @NonNull LinearLayout headRow, @NonNull ImageView ivArrow, @NonNull ImageView ivLoading,
      @NonNull ImageView ivStepIcon, @NonNull LinearLayout leftIconBox,
      @NonNull LinearLayout resultBox, @NonNull TextView tvResult, @NonNull TextView tvStatus,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.checkItemsContainer = checkItemsContainer;
    this.contentDetail = contentDetail;
    this.headRow = headRow;
    this.ivArrow = ivArrow;
    this.ivLoading = ivLoading;
    this.ivStepIcon = ivStepIcon;
    this.leftIconBox = leftIconBox;
    this.resultBox = resultBox;
    this.tvResult = tvResult;
    this.tvStatus = tvStatus;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiagnosisStepBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root's layout attributes are not turned into parent-specific
    // layout params, and the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiagnosisStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches with addView afterwards, so the parent still shapes the
    // root's layout params while attachment stays under this method's control; with attachToParent
    // true the parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_diagnosis_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiagnosisStepBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup being tried, so after a break it still names the view that was
    // not found.
    int id;
    // Labeled block: every failed lookup breaks out past the return, so leaving the block normally
    // only ever means a view was missing.
    missingId: {
      // Lookups run in this fixed order; if several views are missing, only the first one in the
      // order is reported, for example check_items_container ahead of tv_title.
      id = R.id.check_items_container;
      LinearLayout checkItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkItemsContainer == null) {
        break missingId;
      }

      id = R.id.content_detail;
      LinearLayout contentDetail = ViewBindings.findChildViewById(rootView, id);
      if (contentDetail == null) {
        break missingId;
      }

      id = R.id.head_row;
      LinearLayout headRow = ViewBindings.findChildViewById(rootView, id);
      if (headRow == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_step_icon;
      ImageView ivStepIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStepIcon == null) {
        break missingId;
      }

      id = R.id.left_icon_box;
      LinearLayout leftIconBox = ViewBindings.findChildViewById(rootView, id);
      if (leftIconBox == null) {
        break missingId;
      }

      id = R.id.result_box;
      LinearLayout resultBox = ViewBindings.findChildViewById(rootView, id);
      if (resultBox == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed in is not a LinearLayout, even when
      // all twelve children were found.
      return new ItemDiagnosisStepBinding((LinearLayout) rootView, checkItemsContainer,
          contentDetail, headRow, ivArrow, ivLoading, ivStepIcon, leftIconBox, resultBox, tvResult,
          tvStatus, tvSubtitle, tvTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // and throws Resources.NotFoundException itself if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
