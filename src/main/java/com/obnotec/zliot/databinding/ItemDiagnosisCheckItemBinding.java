/*
 * Binds one diagnosis check row: a LinearLayout root holding a label, two result texts, normal and
 * abnormal icons, two suggestion texts, an action text and a MySpeedUpView. Both inflate overloads
 * delegate to bind, which resolves the nine children in the order the fields are declared. bind
 * constructs the binding only when every lookup succeeds. The first null lookup aborts the rest
 * and becomes a NullPointerException carrying that child's resource name.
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
import com.obnotec.zliot.widget.MySpeedUpView;

public final class ItemDiagnosisCheckItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a TextView, so the btn_action lookup succeeds for any TextView subclass. A view
   * outside that hierarchy fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final TextView btnAction;

  @NonNull
  public final ImageView ivAbnormalIcon;

  @NonNull
  public final ImageView ivNormalIcon;

  /**
   * The typed lookup in bind requires the view under speed_up_view to be a MySpeedUpView or a
   * subclass of it.
   */
  @NonNull
  public final MySpeedUpView speedUpView;

  @NonNull
  public final TextView tvCheckResult;

  @NonNull
  public final TextView tvCheckResult2;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvSuggestionBlock;

  @NonNull
  public final TextView tvSuggestionInline;

  /**
   * Private so that instances come only from bind, after all nine children were found.
   */
  private ItemDiagnosisCheckItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnAction, @NonNull ImageView ivAbnormalIcon,
      @NonNull ImageView ivNormalIcon, @NonNull MySpeedUpView speedUpView,
      @NonNull TextView tvCheckResult, @NonNull TextView tvCheckResult2, @NonNull TextView tvLabel,
      @NonNull TextView tvSuggestionBlock, @NonNull TextView tvSuggestionInline) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.ivAbnormalIcon = ivAbnormalIcon;
    this.ivNormalIcon = ivNormalIcon;
    this.speedUpView = speedUpView;
    this.tvCheckResult = tvCheckResult;
    this.tvCheckResult2 = tvCheckResult2;
    this.tvLabel = tvLabel;
    this.tvSuggestionBlock = tvSuggestionBlock;
    this.tvSuggestionInline = tvSuggestionInline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiagnosisCheckItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiagnosisCheckItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the row root rather than the parent. A non-null
    // parent only provides layout params until addView attaches the root below.
    View root = inflater.inflate(R.layout.item_diagnosis_check_item, parent, false);
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiagnosisCheckItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so a break reports the right child. If tv_label and
    // tv_suggestion_inline are both missing, the six earlier lookups pass, tv_label breaks out,
    // and only tv_label appears in the message.
    missingId: {
      id = R.id.btn_action;
      // findChildViewById searches the root's children, not the root, and returns null if the root
      // is not a ViewGroup.
      TextView btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.iv_abnormal_icon;
      ImageView ivAbnormalIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAbnormalIcon == null) {
        break missingId;
      }

      id = R.id.iv_normal_icon;
      ImageView ivNormalIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivNormalIcon == null) {
        break missingId;
      }

      id = R.id.speed_up_view;
      MySpeedUpView speedUpView = ViewBindings.findChildViewById(rootView, id);
      if (speedUpView == null) {
        break missingId;
      }

      id = R.id.tv_check_result;
      TextView tvCheckResult = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckResult == null) {
        break missingId;
      }

      id = R.id.tv_check_result2;
      TextView tvCheckResult2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckResult2 == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.tv_suggestion_block;
      TextView tvSuggestionBlock = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestionBlock == null) {
        break missingId;
      }

      id = R.id.tv_suggestion_inline;
      TextView tvSuggestionInline = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestionInline == null) {
        break missingId;
      }

      // The root is cast to LinearLayout unchecked, so a differently typed layout root fails with
      // ClassCastException even after every child is found.
      return new ItemDiagnosisCheckItemBinding((LinearLayout) rootView, btnAction, ivAbnormalIcon,
          ivNormalIcon, speedUpView, tvCheckResult, tvCheckResult2, tvLabel, tvSuggestionBlock,
          tvSuggestionInline);
    }
    // Reached only through a break. getResourceName converts the stored ID into a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
