/*
 * Gives typed, named access to the views of the dialog_exit_retention layout so callers need no
 * view lookups of their own. Either inflate overload builds the tree from that layout and hands
 * its root to bind. Bind looks up each required child by ID, wraps the cardRecommend1 and
 * cardRecommend2 views in ItemSetmealDetailBinding objects and passes every reference to the
 * private constructor. Every field is final and set once, so a binding describes one view tree for
 * its whole life. A missing child makes bind throw rather than return a partly filled object.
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

public final class DialogExitRetentionBinding implements ViewBinding {
  /**
   * The layout root, reachable only through getRoot; it is the view bind received, after a cast to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnOrder;

  /**
   * A nested binding instead of a plain view: bind finds the card's container by its ID and wraps
   * it with ItemSetmealDetailBinding.bind, so the card's inner views are reached through this
   * object.
   */
  @NonNull
  public final ItemSetmealDetailBinding cardRecommend1;

  /**
   * Built the same way as cardRecommend1 but from a separate ID, so the two cards are independent
   * binding objects over different subtrees.
   */
  @NonNull
  public final ItemSetmealDetailBinding cardRecommend2;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llCurrentCard;

  @NonNull
  public final LinearLayout llRecommend;

  @NonNull
  public final LinearLayout llRecommendRow;

  @NonNull
  public final TextView tvActualPay;

  @NonNull
  public final TextView tvExclusiveTag;

  @NonNull
  public final TextView tvFormulaCombo;

  @NonNull
  public final TextView tvFormulaOriginal;

  @NonNull
  public final TextView tvFormulaRetain;

  @NonNull
  public final TextView tvOriginalLabel;

  @NonNull
  public final TextView tvOriginalTotal;

  @NonNull
  public final TextView tvPackageName;

  @NonNull
  public final TextView tvRetainDeductAmount;

  @NonNull
  public final TextView tvRetainDeductPrefix;

  @NonNull
  public final TextView tvSaveAmount;

  @NonNull
  public final TextView tvSavePrefix;

  @NonNull
  public final TextView tvSaveYen;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so instances come only from bind, which has already confirmed each argument is
   * non-null; the constructor just stores the references.
   */
  private DialogExitRetentionBinding(@NonNull FrameLayout rootView, @NonNull TextView btnOrder,
      @NonNull ItemSetmealDetailBinding cardRecommend1,
      @NonNull ItemSetmealDetailBinding cardRecommend2, @NonNull ImageView ivClose,
      @NonNull LinearLayout llCurrentCard, @NonNull LinearLayout llRecommend,
      @NonNull LinearLayout llRecommendRow, @NonNull TextView tvActualPay,
      @NonNull TextView tvExclusiveTag, @NonNull TextView tvFormulaCombo,
      @NonNull TextView tvFormulaOriginal, @NonNull TextView tvFormulaRetain,
      @NonNull TextView tvOriginalLabel, @NonNull TextView tvOriginalTotal,
      @NonNull TextView tvPackageName, @NonNull TextView tvRetainDeductAmount,
      @NonNull TextView tvRetainDeductPrefix, @NonNull TextView tvSaveAmount,
      @NonNull TextView tvSavePrefix, @NonNull TextView tvSaveYen, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnOrder = btnOrder;
    this.cardRecommend1 = cardRecommend1;
    this.cardRecommend2 = cardRecommend2;
    this.ivClose = ivClose;
    this.llCurrentCard = llCurrentCard;
    this.llRecommend = llRecommend;
    this.llRecommendRow = llRecommendRow;
    this.tvActualPay = tvActualPay;
    this.tvExclusiveTag = tvExclusiveTag;
    this.tvFormulaCombo = tvFormulaCombo;
    this.tvFormulaOriginal = tvFormulaOriginal;
    this.tvFormulaRetain = tvFormulaRetain;
    this.tvOriginalLabel = tvOriginalLabel;
    this.tvOriginalTotal = tvOriginalTotal;
    this.tvPackageName = tvPackageName;
    this.tvRetainDeductAmount = tvRetainDeductAmount;
    this.tvRetainDeductPrefix = tvRetainDeductPrefix;
    this.tvSaveAmount = tvSaveAmount;
    this.tvSavePrefix = tvSavePrefix;
    this.tvSaveYen = tvSaveYen;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExitRetentionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is inflated without layout parameters from a container and is
    // not attached anywhere; placing it is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExitRetentionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters suited to it, while false stops it
    // from attaching. Attaching there would make inflate return parent, and bind would then search
    // the wrong root. When attachToParent is true, parent must be non-null because addView is
    // called on it.
    View root = inflater.inflate(R.layout.dialog_exit_retention, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExitRetentionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes its ID into id before the search, so a break leaves id naming the first
    // absent view in this order. For example, if btnOrder exists but cardRecommend1 does not, id
    // holds R.id.cardRecommend1 when control reaches the throw below. Only a complete set of views
    // gets to the return.
    missingId: {
      id = R.id.btnOrder;
      // findChildViewById searches the views below rootView, not rootView itself, and the result
      // is cast to the declared type. A view with this ID but of another class therefore throws
      // ClassCastException instead of breaking out.
      TextView btnOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnOrder == null) {
        break missingId;
      }

      id = R.id.cardRecommend1;
      View cardRecommend1 = ViewBindings.findChildViewById(rootView, id);
      if (cardRecommend1 == null) {
        break missingId;
      }
      // The lookup above is typed as plain View because the stored value is this nested binding,
      // not the view itself. ItemSetmealDetailBinding.bind is reached only after the null check,
      // so it never receives null.
      ItemSetmealDetailBinding binding_cardRecommend1 = ItemSetmealDetailBinding.bind(cardRecommend1);

      id = R.id.cardRecommend2;
      View cardRecommend2 = ViewBindings.findChildViewById(rootView, id);
      if (cardRecommend2 == null) {
        break missingId;
      }
      ItemSetmealDetailBinding binding_cardRecommend2 = ItemSetmealDetailBinding.bind(cardRecommend2);

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llCurrentCard;
      LinearLayout llCurrentCard = ViewBindings.findChildViewById(rootView, id);
      if (llCurrentCard == null) {
        break missingId;
      }

      id = R.id.llRecommend;
      LinearLayout llRecommend = ViewBindings.findChildViewById(rootView, id);
      if (llRecommend == null) {
        break missingId;
      }

      id = R.id.llRecommendRow;
      LinearLayout llRecommendRow = ViewBindings.findChildViewById(rootView, id);
      if (llRecommendRow == null) {
        break missingId;
      }

      id = R.id.tvActualPay;
      TextView tvActualPay = ViewBindings.findChildViewById(rootView, id);
      if (tvActualPay == null) {
        break missingId;
      }

      id = R.id.tvExclusiveTag;
      TextView tvExclusiveTag = ViewBindings.findChildViewById(rootView, id);
      if (tvExclusiveTag == null) {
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

      id = R.id.tvPackageName;
      TextView tvPackageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageName == null) {
        break missingId;
      }

      id = R.id.tvRetainDeductAmount;
      TextView tvRetainDeductAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvRetainDeductAmount == null) {
        break missingId;
      }

      id = R.id.tvRetainDeductPrefix;
      TextView tvRetainDeductPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvRetainDeductPrefix == null) {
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

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's top-level view to be a FrameLayout; any other class fails
      // here with ClassCastException even though every child was found.
      return new DialogExitRetentionBinding((FrameLayout) rootView, btnOrder,
          binding_cardRecommend1, binding_cardRecommend2, ivClose, llCurrentCard, llRecommend,
          llRecommendRow, tvActualPay, tvExclusiveTag, tvFormulaCombo, tvFormulaOriginal,
          tvFormulaRetain, tvOriginalLabel, tvOriginalTotal, tvPackageName, tvRetainDeductAmount,
          tvRetainDeductPrefix, tvSaveAmount, tvSavePrefix, tvSaveYen, tvSubtitle, tvTitle);
    }
    // Reached only through a break. getResourceName turns the stored numeric ID into a name of the
    // package:type/entry form, so the message identifies which view the layout lacks. Callers that
    // want to handle this case must catch NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
