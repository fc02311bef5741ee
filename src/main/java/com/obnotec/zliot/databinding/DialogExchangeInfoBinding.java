/*
 * Wraps the dialog_exchange_info layout in an object whose 26 public final fields reference two
 * text-view buttons, their container, a content container, seven row layouts, and a label and a
 * value text view for each row number, plus the root again as llDialogRoot. Both inflate overloads
 * end in bind, which finds each child by id and throws on the first missing one, so a built
 * instance holds only non-null views. Which label and value sit inside which row is set by the
 * layout, not by this code. bind requires a LinearLayout root.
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

public final class DialogExchangeInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDialogCustomer;

  @NonNull
  public final TextView btnDialogModify;

  @NonNull
  public final LinearLayout llDialogButtons;

  /**
   * Refers to the same view object as rootView, so changes made through it also apply to the view
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout llDialogRoot;

  @NonNull
  public final LinearLayout llExchangeContent;

  /**
   * The seven rows, labels and values are separate named fields rather than arrays, so code that
   * fills them must address each one by its number in the name.
   */
  @NonNull
  public final LinearLayout llRow1;

  @NonNull
  public final LinearLayout llRow2;

  @NonNull
  public final LinearLayout llRow3;

  @NonNull
  public final LinearLayout llRow4;

  @NonNull
  public final LinearLayout llRow5;

  @NonNull
  public final LinearLayout llRow6;

  @NonNull
  public final LinearLayout llRow7;

  @NonNull
  public final TextView tvLabel1;

  @NonNull
  public final TextView tvLabel2;

  @NonNull
  public final TextView tvLabel3;

  @NonNull
  public final TextView tvLabel4;

  @NonNull
  public final TextView tvLabel5;

  @NonNull
  public final TextView tvLabel6;

  @NonNull
  public final TextView tvLabel7;

  @NonNull
  public final TextView tvValue1;

  @NonNull
  public final TextView tvValue2;

  @NonNull
  public final TextView tvValue3;

  @NonNull
  public final TextView tvValue4;

  @NonNull
  public final TextView tvValue5;

  @NonNull
  public final TextView tvValue6;

  @NonNull
  public final TextView tvValue7;

  /**
   * Parameters follow the field order. The arguments are positional and many share a type, so
   * swapping two TextView arguments would still compile. That is why only bind calls this, in a
   * single fixed order.
   */
  private DialogExchangeInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnDialogCustomer, @NonNull TextView btnDialogModify,
      @NonNull LinearLayout llDialogButtons, @NonNull LinearLayout llDialogRoot,
      @NonNull LinearLayout llExchangeContent, @NonNull LinearLayout llRow1,
      @NonNull LinearLayout llRow2, @NonNull LinearLayout llRow3, @NonNull LinearLayout llRow4,
      @NonNull LinearLayout llRow5, @NonNull LinearLayout llRow6, @NonNull LinearLayout llRow7,
      @NonNull TextView tvLabel1, @NonNull TextView tvLabel2, @NonNull TextView tvLabel3,
      @NonNull TextView tvLabel4, @NonNull TextView tvLabel5, @NonNull TextView tvLabel6,
      @NonNull TextView tvLabel7, @NonNull TextView tvValue1, @NonNull TextView tvValue2,
      @NonNull TextView tvValue3, @NonNull TextView tvValue4, @NonNull TextView tvValue5,
      @NonNull TextView tvValue6, @NonNull TextView tvValue7) {
    this.rootView = rootView;
    this.btnDialogCustomer = btnDialogCustomer;
    this.btnDialogModify = btnDialogModify;
    this.llDialogButtons = llDialogButtons;
    this.llDialogRoot = llDialogRoot;
    this.llExchangeContent = llExchangeContent;
    this.llRow1 = llRow1;
    this.llRow2 = llRow2;
    this.llRow3 = llRow3;
    this.llRow4 = llRow4;
    this.llRow5 = llRow5;
    this.llRow6 = llRow6;
    this.llRow7 = llRow7;
    this.tvLabel1 = tvLabel1;
    this.tvLabel2 = tvLabel2;
    this.tvLabel3 = tvLabel3;
    this.tvLabel4 = tvLabel4;
    this.tvLabel5 = tvLabel5;
    this.tvLabel6 = tvLabel6;
    this.tvLabel7 = tvLabel7;
    this.tvValue1 = tvValue1;
    this.tvValue2 = tvValue2;
    this.tvValue3 = tvValue3;
    this.tvValue4 = tvValue4;
    this.tvValue5 = tvValue5;
    this.tvValue6 = tvValue6;
    this.tvValue7 = tvValue7;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExchangeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so layout params declared on the XML root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExchangeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and parent is null, addView throws a NullPointerException.
    // Otherwise the view is inflated with the parent's layout params and is added only on request.
    View root = inflater.inflate(R.layout.dialog_exchange_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExchangeInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The order is buttons, button container, content container, rows 1 to 7, labels 1 to 7, then
    // values 1 to 7, and only the first missing view in that order is reported. For example, if
    // llRow5 and tvLabel2 are both absent, the error names llRow5.
    missingId: {
      id = R.id.btnDialogCustomer;
      TextView btnDialogCustomer = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogCustomer == null) {
        break missingId;
      }

      id = R.id.btnDialogModify;
      TextView btnDialogModify = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogModify == null) {
        break missingId;
      }

      id = R.id.llDialogButtons;
      LinearLayout llDialogButtons = ViewBindings.findChildViewById(rootView, id);
      if (llDialogButtons == null) {
        break missingId;
      }

      // The root itself needs no lookup or check. The cast throws ClassCastException for a root of
      // another type. id keeps llDialogButtons until the next step overwrites it.
      LinearLayout llDialogRoot = (LinearLayout) rootView;

      id = R.id.llExchangeContent;
      LinearLayout llExchangeContent = ViewBindings.findChildViewById(rootView, id);
      if (llExchangeContent == null) {
        break missingId;
      }

      id = R.id.llRow1;
      LinearLayout llRow1 = ViewBindings.findChildViewById(rootView, id);
      if (llRow1 == null) {
        break missingId;
      }

      id = R.id.llRow2;
      LinearLayout llRow2 = ViewBindings.findChildViewById(rootView, id);
      if (llRow2 == null) {
        break missingId;
      }

      id = R.id.llRow3;
      LinearLayout llRow3 = ViewBindings.findChildViewById(rootView, id);
      if (llRow3 == null) {
        break missingId;
      }

      id = R.id.llRow4;
      LinearLayout llRow4 = ViewBindings.findChildViewById(rootView, id);
      if (llRow4 == null) {
        break missingId;
      }

      id = R.id.llRow5;
      LinearLayout llRow5 = ViewBindings.findChildViewById(rootView, id);
      if (llRow5 == null) {
        break missingId;
      }

      id = R.id.llRow6;
      LinearLayout llRow6 = ViewBindings.findChildViewById(rootView, id);
      if (llRow6 == null) {
        break missingId;
      }

      id = R.id.llRow7;
      LinearLayout llRow7 = ViewBindings.findChildViewById(rootView, id);
      if (llRow7 == null) {
        break missingId;
      }

      // Labels are checked only after all seven rows are found, so a missing label goes unreported
      // while any row is missing.
      id = R.id.tvLabel1;
      TextView tvLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel1 == null) {
        break missingId;
      }

      id = R.id.tvLabel2;
      TextView tvLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel2 == null) {
        break missingId;
      }

      id = R.id.tvLabel3;
      TextView tvLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel3 == null) {
        break missingId;
      }

      id = R.id.tvLabel4;
      TextView tvLabel4 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel4 == null) {
        break missingId;
      }

      id = R.id.tvLabel5;
      TextView tvLabel5 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel5 == null) {
        break missingId;
      }

      id = R.id.tvLabel6;
      TextView tvLabel6 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel6 == null) {
        break missingId;
      }

      id = R.id.tvLabel7;
      TextView tvLabel7 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel7 == null) {
        break missingId;
      }

      // Values are checked last. Reaching this point means the buttons, both containers, all rows
      // and all labels were found.
      id = R.id.tvValue1;
      TextView tvValue1 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue1 == null) {
        break missingId;
      }

      id = R.id.tvValue2;
      TextView tvValue2 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue2 == null) {
        break missingId;
      }

      id = R.id.tvValue3;
      TextView tvValue3 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue3 == null) {
        break missingId;
      }

      id = R.id.tvValue4;
      TextView tvValue4 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue4 == null) {
        break missingId;
      }

      id = R.id.tvValue5;
      TextView tvValue5 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue5 == null) {
        break missingId;
      }

      id = R.id.tvValue6;
      TextView tvValue6 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue6 == null) {
        break missingId;
      }

      id = R.id.tvValue7;
      TextView tvValue7 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue7 == null) {
        break missingId;
      }

      // Every local is non-null here, which matches the @NonNull fields the constructor fills.
      return new DialogExchangeInfoBinding((LinearLayout) rootView, btnDialogCustomer,
          btnDialogModify, llDialogButtons, llDialogRoot, llExchangeContent, llRow1, llRow2, llRow3,
          llRow4, llRow5, llRow6, llRow7, tvLabel1, tvLabel2, tvLabel3, tvLabel4, tvLabel5, tvLabel6,
          tvLabel7, tvValue1, tvValue2, tvValue3, tvValue4, tvValue5, tvValue6, tvValue7);
    }
    // getResourceName turns the failing numeric id into a package:type/entry name. For example, a
    // missing tvValue7 yields a message ending in the entry name tvValue7. It throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
