/*
 * Wraps an inflated dialog_certification layout and holds typed references to its twenty-two
 * required child views, so callers use fields instead of repeated ID lookups. Both inflate
 * overloads pass their tree to bind. bind checks every child ID in a fixed order and calls the
 * private constructor only after all are found, so every instance that exists has all fields set.
 * A layout lacking any listed ID makes bind throw rather than return a partial binding.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class DialogCertificationBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the incoming view to BorderLinearLayout, so the
   * layout's top element must be of that type or a ClassCastException follows.
   */
  @NonNull
  private final BorderLinearLayout rootView;

  /**
   * This field, like every public field below, is never null after construction, because bind
   * calls the constructor only after each lookup has succeeded.
   */
  @NonNull
  public final LinearLayout btnCancelTelecom;

  @NonNull
  public final BorderLinearLayout btnCancelUnicom;

  @NonNull
  public final LinearLayout btnConfirm;

  @NonNull
  public final ImageView ivUnicomTips;

  @NonNull
  public final LinearLayout llFooterButtons;

  @NonNull
  public final LinearLayout llIccidArea;

  @NonNull
  public final LinearLayout llIccidRow;

  @NonNull
  public final LinearLayout llIsdnRow;

  @NonNull
  public final ProgressBar progressConfirm;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvCopyIsdn;

  @NonNull
  public final TextView tvErrorTips;

  @NonNull
  public final TextView tvIccid;

  @NonNull
  public final TextView tvIccidLabel;

  @NonNull
  public final TextView tvIsdn;

  @NonNull
  public final TextView tvIsdnLabel;

  @NonNull
  public final TextView tvMainText;

  @NonNull
  public final TextView tvRemind;

  @NonNull
  public final TextView tvSteps;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewIsdnDivider;

  private DialogCertificationBinding(@NonNull BorderLinearLayout rootView,
      @NonNull LinearLayout btnCancelTelecom, @NonNull BorderLinearLayout btnCancelUnicom,
      @NonNull LinearLayout btnConfirm, @NonNull ImageView ivUnicomTips,
      @NonNull LinearLayout llFooterButtons, @NonNull LinearLayout llIccidArea,
      @NonNull LinearLayout llIccidRow, @NonNull LinearLayout llIsdnRow,
      @NonNull ProgressBar progressConfirm, @NonNull TextView tvConfirm, @NonNull TextView tvCopy,
      @NonNull TextView tvCopyIsdn, @NonNull TextView tvErrorTips, @NonNull TextView tvIccid,
      @NonNull TextView tvIccidLabel, @NonNull TextView tvIsdn, @NonNull TextView tvIsdnLabel,
      @NonNull TextView tvMainText, @NonNull TextView tvRemind, @NonNull TextView tvSteps,
      @NonNull View viewDivider, @NonNull View viewIsdnDivider) {
    this.rootView = rootView;
    this.btnCancelTelecom = btnCancelTelecom;
    this.btnCancelUnicom = btnCancelUnicom;
    this.btnConfirm = btnConfirm;
    this.ivUnicomTips = ivUnicomTips;
    this.llFooterButtons = llFooterButtons;
    this.llIccidArea = llIccidArea;
    this.llIccidRow = llIccidRow;
    this.llIsdnRow = llIsdnRow;
    this.progressConfirm = progressConfirm;
    this.tvConfirm = tvConfirm;
    this.tvCopy = tvCopy;
    this.tvCopyIsdn = tvCopyIsdn;
    this.tvErrorTips = tvErrorTips;
    this.tvIccid = tvIccid;
    this.tvIccidLabel = tvIccidLabel;
    this.tvIsdn = tvIsdn;
    this.tvIsdnLabel = tvIsdnLabel;
    this.tvMainText = tvMainText;
    this.tvRemind = tvRemind;
    this.tvSteps = tvSteps;
    this.viewDivider = viewDivider;
    this.viewIsdnDivider = viewIsdnDivider;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with a null parent and no attach, so layout_ attributes on the root element
   * are not turned into LayoutParams.
   */
  @NonNull
  public static DialogCertificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCertificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies the root's LayoutParams, and
    // the returned view is the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_certification, parent, false);
    // Attaching is done by hand after inflation. With attachToParent true the parent must be
    // non-null, since a null parent would fail at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a lookup fails the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * The view must be a BorderLinearLayout whose descendants hold all twenty-two IDs. Each result
   * is assigned to a typed local, so a view found under an ID but of another class throws
   * ClassCastException at that assignment, not the missing-ID error.
   */
  @NonNull
  public static DialogCertificationBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // A failed lookup breaks out of the labeled block with id still holding the ID just tried,
    // which is how the message names the absent view.
    missingId: {
      // Example: if btn_cancel_telecom is found but btn_cancel_unicom is not, id stays
      // R.id.btn_cancel_unicom and the message carries a name of the form
      // package:id/btn_cancel_unicom. The views after it are never looked up.
      id = R.id.btn_cancel_telecom;
      LinearLayout btnCancelTelecom = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelTelecom == null) {
        break missingId;
      }

      id = R.id.btn_cancel_unicom;
      BorderLinearLayout btnCancelUnicom = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelUnicom == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      LinearLayout btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.iv_unicom_tips;
      ImageView ivUnicomTips = ViewBindings.findChildViewById(rootView, id);
      if (ivUnicomTips == null) {
        break missingId;
      }

      id = R.id.ll_footer_buttons;
      LinearLayout llFooterButtons = ViewBindings.findChildViewById(rootView, id);
      if (llFooterButtons == null) {
        break missingId;
      }

      id = R.id.ll_iccid_area;
      LinearLayout llIccidArea = ViewBindings.findChildViewById(rootView, id);
      if (llIccidArea == null) {
        break missingId;
      }

      id = R.id.ll_iccid_row;
      LinearLayout llIccidRow = ViewBindings.findChildViewById(rootView, id);
      if (llIccidRow == null) {
        break missingId;
      }

      id = R.id.ll_isdn_row;
      LinearLayout llIsdnRow = ViewBindings.findChildViewById(rootView, id);
      if (llIsdnRow == null) {
        break missingId;
      }

      id = R.id.progress_confirm;
      ProgressBar progressConfirm = ViewBindings.findChildViewById(rootView, id);
      if (progressConfirm == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_copy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tv_copy_isdn;
      TextView tvCopyIsdn = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyIsdn == null) {
        break missingId;
      }

      id = R.id.tv_error_tips;
      TextView tvErrorTips = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTips == null) {
        break missingId;
      }

      id = R.id.tv_iccid;
      TextView tvIccid = ViewBindings.findChildViewById(rootView, id);
      if (tvIccid == null) {
        break missingId;
      }

      id = R.id.tv_iccid_label;
      TextView tvIccidLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvIccidLabel == null) {
        break missingId;
      }

      id = R.id.tv_isdn;
      TextView tvIsdn = ViewBindings.findChildViewById(rootView, id);
      if (tvIsdn == null) {
        break missingId;
      }

      id = R.id.tv_isdn_label;
      TextView tvIsdnLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvIsdnLabel == null) {
        break missingId;
      }

      id = R.id.tv_main_text;
      TextView tvMainText = ViewBindings.findChildViewById(rootView, id);
      if (tvMainText == null) {
        break missingId;
      }

      id = R.id.tv_remind;
      TextView tvRemind = ViewBindings.findChildViewById(rootView, id);
      if (tvRemind == null) {
        break missingId;
      }

      id = R.id.tv_steps;
      TextView tvSteps = ViewBindings.findChildViewById(rootView, id);
      if (tvSteps == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.view_isdn_divider;
      View viewIsdnDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewIsdnDivider == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups returned non-null. The root cast comes after the
      // children, so a wrong root type shows up only for layouts that otherwise match.
      return new DialogCertificationBinding((BorderLinearLayout) rootView, btnCancelTelecom,
          btnCancelUnicom, btnConfirm, ivUnicomTips, llFooterButtons, llIccidArea, llIccidRow,
          llIsdnRow, progressConfirm, tvConfirm, tvCopy, tvCopyIsdn, tvErrorTips, tvIccid,
          tvIccidLabel, tvIsdn, tvIsdnLabel, tvMainText, tvRemind, tvSteps, viewDivider,
          viewIsdnDivider);
    }
    // getResourceName turns the numeric ID into package:type/entry text for the message, and
    // throws Resources.NotFoundException instead if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull return, and that of both inflate
    // overloads, true on every normal exit.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
