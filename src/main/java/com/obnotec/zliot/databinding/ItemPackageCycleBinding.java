/*
 * Wraps the item_package_cycle layout in typed fields. inflate loads the layout, optionally adds
 * it to a parent, then calls bind. bind looks up eight required children in order and throws,
 * naming the first id it cannot find. It reaches the private constructor only when all eight
 * lookups succeed, so every field of a returned object is non-null.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.MyProgressLineView;

/**
 * Immutable holder: each view reference is set once and points into the view tree that was bound.
 */
public final class ItemPackageCycleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any view class placed under the item_line id satisfies the lookup in
   * bind.
   */
  @NonNull
  public final View itemLine;

  @NonNull
  public final MyProgressLineView progressCycleFlow;

  @NonNull
  public final TextView tvCycleDate;

  @NonNull
  public final TextView tvCycleLeftover;

  @NonNull
  public final TextView tvCycleLeftoverLabel;

  @NonNull
  public final TextView tvCycleStatus;

  @NonNull
  public final TextView tvCycleUsed;

  @NonNull
  public final TextView tvCycleUsedLabel;

  /**
   * Reached only from bind after all null checks have passed; the constructor stores the
   * references and does no lookups.
   */
  private ItemPackageCycleBinding(@NonNull LinearLayout rootView, @NonNull View itemLine,
      @NonNull MyProgressLineView progressCycleFlow, @NonNull TextView tvCycleDate,
      @NonNull TextView tvCycleLeftover, @NonNull TextView tvCycleLeftoverLabel,
      @NonNull TextView tvCycleStatus, @NonNull TextView tvCycleUsed,
      @NonNull TextView tvCycleUsedLabel) {
    this.rootView = rootView;
    this.itemLine = itemLine;
    this.progressCycleFlow = progressCycleFlow;
    this.tvCycleDate = tvCycleDate;
    this.tvCycleLeftover = tvCycleLeftover;
    this.tvCycleLeftoverLabel = tvCycleLeftoverLabel;
    this.tvCycleStatus = tvCycleStatus;
    this.tvCycleUsed = tvCycleUsed;
    this.tvCycleUsedLabel = tvCycleUsedLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPackageCycleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPackageCycleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attach false so it returns the layout's own root; when requested, the root
    // is added to the parent in a separate step. If attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.item_package_cycle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPackageCycleBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below with id still
    // set to the failing view.
    missingId: {
      // item_line is checked first, and the first null in this order decides which id the
      // exception names.
      id = R.id.item_line;
      View itemLine = ViewBindings.findChildViewById(rootView, id);
      if (itemLine == null) {
        break missingId;
      }

      id = R.id.progressCycleFlow;
      MyProgressLineView progressCycleFlow = ViewBindings.findChildViewById(rootView, id);
      if (progressCycleFlow == null) {
        break missingId;
      }

      id = R.id.tvCycleDate;
      TextView tvCycleDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCycleDate == null) {
        break missingId;
      }

      id = R.id.tvCycleLeftover;
      TextView tvCycleLeftover = ViewBindings.findChildViewById(rootView, id);
      if (tvCycleLeftover == null) {
        break missingId;
      }

      id = R.id.tvCycleLeftoverLabel;
      TextView tvCycleLeftoverLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCycleLeftoverLabel == null) {
        break missingId;
      }

      id = R.id.tvCycleStatus;
      TextView tvCycleStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCycleStatus == null) {
        break missingId;
      }

      id = R.id.tvCycleUsed;
      TextView tvCycleUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvCycleUsed == null) {
        break missingId;
      }

      id = R.id.tvCycleUsedLabel;
      TextView tvCycleUsedLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCycleUsedLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ItemPackageCycleBinding((LinearLayout) rootView, itemLine, progressCycleFlow,
          tvCycleDate, tvCycleLeftover, tvCycleLeftoverLabel, tvCycleStatus, tvCycleUsed,
          tvCycleUsedLabel);
    }
    // Example: a layout without tvCycleDate leaves id equal to R.id.tvCycleDate, and the exception
    // message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
