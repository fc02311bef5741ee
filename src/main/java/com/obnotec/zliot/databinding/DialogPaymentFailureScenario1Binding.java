/*
 * Holds typed references to the views of the dialog_payment_failure_scenario_1 layout, which has a
 * FrameLayout root, so callers can use its twenty-one child views without looking each one up.
 * Both inflate overloads create the view tree and pass its root to bind. bind looks up every
 * required child by id in a fixed order. It either builds the instance through the private
 * constructor or throws on the first id it cannot find. The binding keeps no state except the
 * final view fields, which the constructor sets once.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class DialogPaymentFailureScenario1Binding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; llScenario1Root refers to this same object.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * bind fills each public view field once and never reassigns it, so in a built instance none of
   * them is null.
   */
  @NonNull
  public final TextView btnPrimary;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llDiscountAmount;

  @NonNull
  public final LinearLayout llDiscountCard;

  @NonNull
  public final LinearLayout llPriceBreakdown;

  /**
   * This is not a separate child: bind sets it to the root view itself, so this field and
   * getRoot() are the same FrameLayout.
   */
  @NonNull
  public final FrameLayout llScenario1Root;

  @NonNull
  public final TextView tvDeductPrefix;

  @NonNull
  public final TextView tvDeductValue;

  @NonNull
  public final TextView tvDeductYen;

  @NonNull
  public final TextView tvDiscountPackageName;

  @NonNull
  public final TextView tvFormulaCombo;

  @NonNull
  public final TextView tvFormulaOriginal;

  @NonNull
  public final TextView tvFormulaRetain;

  @NonNull
  public final TextView tvLimitTag;

  @NonNull
  public final TextView tvOriginalLabel;

  @NonNull
  public final TextView tvOriginalTotal;

  @NonNull
  public final TextView tvPayPrice;

  @NonNull
  public final TextView tvPayPriceLabel;

  @NonNull
  public final TextView tvSaveAmount;

  @NonNull
  public final TextView tvSavePrefix;

  @NonNull
  public final TextView tvSaveYen;

  @NonNull
  public final TextView tvScenarioTitle;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; the constructor
   * stores its arguments without checking them.
   */
  private DialogPaymentFailureScenario1Binding(@NonNull FrameLayout rootView,
      @NonNull TextView btnPrimary, @NonNull ImageView ivClose, @NonNull LinearLayout llDiscountAmount,
      @NonNull LinearLayout llDiscountCard, @NonNull LinearLayout llPriceBreakdown,
      @NonNull FrameLayout llScenario1Root, @NonNull TextView tvDeductPrefix,
      @NonNull TextView tvDeductValue, @NonNull TextView tvDeductYen,
      @NonNull TextView tvDiscountPackageName, @NonNull TextView tvFormulaCombo,
      @NonNull TextView tvFormulaOriginal, @NonNull TextView tvFormulaRetain,
      @NonNull TextView tvLimitTag, @NonNull TextView tvOriginalLabel,
      @NonNull TextView tvOriginalTotal, @NonNull TextView tvPayPrice,
      @NonNull TextView tvPayPriceLabel, @NonNull TextView tvSaveAmount,
      @NonNull TextView tvSavePrefix, @NonNull TextView tvSaveYen,
      @NonNull TextView tvScenarioTitle) {
    this.rootView = rootView;
    this.btnPrimary = btnPrimary;
    this.ivClose = ivClose;
    this.llDiscountAmount = llDiscountAmount;
    this.llDiscountCard = llDiscountCard;
    this.llPriceBreakdown = llPriceBreakdown;
    this.llScenario1Root = llScenario1Root;
    this.tvDeductPrefix = tvDeductPrefix;
    this.tvDeductValue = tvDeductValue;
    this.tvDeductYen = tvDeductYen;
    this.tvDiscountPackageName = tvDiscountPackageName;
    this.tvFormulaCombo = tvFormulaCombo;
    this.tvFormulaOriginal = tvFormulaOriginal;
    this.tvFormulaRetain = tvFormulaRetain;
    this.tvLimitTag = tvLimitTag;
    this.tvOriginalLabel = tvOriginalLabel;
    this.tvOriginalTotal = tvOriginalTotal;
    this.tvPayPrice = tvPayPrice;
    this.tvPayPriceLabel = tvPayPriceLabel;
    this.tvSaveAmount = tvSaveAmount;
    this.tvSavePrefix = tvSavePrefix;
    this.tvSaveYen = tvSaveYen;
    this.tvScenarioTitle = tvScenarioTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached; the caller must add getRoot() itself.
   */
  @NonNull
  public static DialogPaymentFailureScenario1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and only then adds the root through parent.addView when
   * attachToParent is true; parent is still passed to the inflater so that the root's layout
   * params are generated from it. A null parent with attachToParent true throws
   * NullPointerException at addView.
   */
  @NonNull
  public static DialogPaymentFailureScenario1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_payment_failure_scenario_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches the descendants of rootView, not rootView itself, and returns null
   * when nothing matches. id always holds the id of the lookup that just ran, so the error names
   * that view. Example: if only tvLimitTag is absent, the twelve checks before it pass, id is
   * R.id.tvLimitTag at the break, and the exception message ends with its resource name.
   */
  @NonNull
  public static DialogPaymentFailureScenario1Binding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each break jumps past the block to the error code, and the only normal way
    // out of the block is the return at its end.
    missingId: {
      id = R.id.btnPrimary;
      // The result type is inferred from the variable, so a view with this id but of another class
      // fails here with ClassCastException rather than with the missing-view error.
      TextView btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llDiscountAmount;
      LinearLayout llDiscountAmount = ViewBindings.findChildViewById(rootView, id);
      if (llDiscountAmount == null) {
        break missingId;
      }

      id = R.id.llDiscountCard;
      LinearLayout llDiscountCard = ViewBindings.findChildViewById(rootView, id);
      if (llDiscountCard == null) {
        break missingId;
      }

      id = R.id.llPriceBreakdown;
      LinearLayout llPriceBreakdown = ViewBindings.findChildViewById(rootView, id);
      if (llPriceBreakdown == null) {
        break missingId;
      }

      // There is no lookup here, so id keeps R.id.llPriceBreakdown. The cast throws
      // ClassCastException if the layout root is not a FrameLayout, and it is reached only after
      // the five lookups above have passed.
      FrameLayout llScenario1Root = (FrameLayout) rootView;

      id = R.id.tvDeductPrefix;
      TextView tvDeductPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvDeductPrefix == null) {
        break missingId;
      }

      id = R.id.tvDeductValue;
      TextView tvDeductValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDeductValue == null) {
        break missingId;
      }

      id = R.id.tvDeductYen;
      TextView tvDeductYen = ViewBindings.findChildViewById(rootView, id);
      if (tvDeductYen == null) {
        break missingId;
      }

      id = R.id.tvDiscountPackageName;
      TextView tvDiscountPackageName = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountPackageName == null) {
        break missingId;
      }

      id = R.id.tvFormulaCombo;
      TextView tvFormulaCombo = ViewBindings.findChildViewById(rootView, id);
      if (tvFormulaCombo == null) {
        break missingId;
      }

      id = R.id.tvFormulaOriginal;
      TextView tvFormulaOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvFormulaOriginal == null) {
        break missingId;
      }

      id = R.id.tvFormulaRetain;
      TextView tvFormulaRetain = ViewBindings.findChildViewById(rootView, id);
      if (tvFormulaRetain == null) {
        break missingId;
      }

      id = R.id.tvLimitTag;
      TextView tvLimitTag = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitTag == null) {
        break missingId;
      }

      id = R.id.tvOriginalLabel;
      TextView tvOriginalLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalLabel == null) {
        break missingId;
      }

      id = R.id.tvOriginalTotal;
      TextView tvOriginalTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalTotal == null) {
        break missingId;
      }

      id = R.id.tvPayPrice;
      TextView tvPayPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPayPrice == null) {
        break missingId;
      }

      id = R.id.tvPayPriceLabel;
      TextView tvPayPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPayPriceLabel == null) {
        break missingId;
      }

      id = R.id.tvSaveAmount;
      TextView tvSaveAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveAmount == null) {
        break missingId;
      }

      id = R.id.tvSavePrefix;
      TextView tvSavePrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvSavePrefix == null) {
        break missingId;
      }

      id = R.id.tvSaveYen;
      TextView tvSaveYen = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveYen == null) {
        break missingId;
      }

      id = R.id.tvScenarioTitle;
      TextView tvScenarioTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScenarioTitle == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as llScenario1Root, and the rest
      // follow constructor parameter order. Swapping two TextView arguments would still compile
      // but would bind the wrong views.
      return new DialogPaymentFailureScenario1Binding((FrameLayout) rootView, btnPrimary, ivClose,
          llDiscountAmount, llDiscountCard, llPriceBreakdown, llScenario1Root, tvDeductPrefix,
          tvDeductValue, tvDeductYen, tvDiscountPackageName, tvFormulaCombo, tvFormulaOriginal,
          tvFormulaRetain, tvLimitTag, tvOriginalLabel, tvOriginalTotal, tvPayPrice,
          tvPayPriceLabel, tvSaveAmount, tvSavePrefix, tvSaveYen, tvScenarioTitle);
    }
    // Reached only through a break above. getResourceName yields the full name, for example
    // com.obnotec.zliot:id/tvPayPrice.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block; it means the tree passed in lacks a
    // view this class requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
