/*
 * Binds the dialog_change_network layout to twelve typed fields: btnCancel and btnConfirm as
 * BorderLinearLayout, a btnConfirmText label, four item containers, a networkList container and
 * four RadioButtons. inflate creates the tree and hands its root to bind; bind can also be called
 * directly on an existing tree. bind resolves the IDs in order and builds the binding only when
 * all are found. The fields are plain references and carry no selection state of their own.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class DialogChangeNetworkBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  /**
   * The cancel and confirm targets are BorderLinearLayout containers, not Button views. The
   * confirm text is bound separately as btnConfirmText.
   */
  @NonNull
  public final BorderLinearLayout btnCancel;

  @NonNull
  public final BorderLinearLayout btnConfirm;

  @NonNull
  public final TextView btnConfirmText;

  @NonNull
  public final LinearLayout itemMobile;

  @NonNull
  public final LinearLayout itemOptimal;

  @NonNull
  public final LinearLayout itemTelecom;

  @NonNull
  public final LinearLayout itemUnicom;

  /**
   * networkList and each item and radio view are resolved from the root independently, so nesting
   * in the layout does not change how they are found.
   */
  @NonNull
  public final LinearLayout networkList;

  /**
   * The four RadioButton fields match the four item fields by suffix, and bind requires all eight.
   * Dropping one option from the layout therefore means dropping both of its fields here, or bind
   * will throw.
   */
  @NonNull
  public final RadioButton rbMobile;

  @NonNull
  public final RadioButton rbOptimal;

  @NonNull
  public final RadioButton rbTelecom;

  @NonNull
  public final RadioButton rbUnicom;

  private DialogChangeNetworkBinding(@NonNull BorderLinearLayout rootView,
      @NonNull BorderLinearLayout btnCancel, @NonNull BorderLinearLayout btnConfirm,
      @NonNull TextView btnConfirmText, @NonNull LinearLayout itemMobile,
      @NonNull LinearLayout itemOptimal, @NonNull LinearLayout itemTelecom,
      @NonNull LinearLayout itemUnicom, @NonNull LinearLayout networkList,
      @NonNull RadioButton rbMobile, @NonNull RadioButton rbOptimal, @NonNull RadioButton rbTelecom,
      @NonNull RadioButton rbUnicom) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.btnConfirmText = btnConfirmText;
    this.itemMobile = itemMobile;
    this.itemOptimal = itemOptimal;
    this.itemTelecom = itemTelecom;
    this.itemUnicom = itemUnicom;
    this.networkList = networkList;
    this.rbMobile = rbMobile;
    this.rbOptimal = rbOptimal;
    this.rbTelecom = rbTelecom;
    this.rbUnicom = rbUnicom;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangeNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no layout_ attributes applied as LayoutParams, because no
    // parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching whatever attachToParent says; the manual addView that follows
    // needs a non-null parent when attaching.
    View root = inflater.inflate(R.layout.dialog_change_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeNetworkBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // Lookups follow constructor order, which decides which ID is named when several are absent.
    // For example, with both item_optimal and rb_optimal gone, only item_optimal is reported.
    missingId: {
      id = R.id.btn_cancel;
      BorderLinearLayout btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      BorderLinearLayout btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_confirm_text;
      TextView btnConfirmText = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmText == null) {
        break missingId;
      }

      id = R.id.item_mobile;
      LinearLayout itemMobile = ViewBindings.findChildViewById(rootView, id);
      if (itemMobile == null) {
        break missingId;
      }

      id = R.id.item_optimal;
      LinearLayout itemOptimal = ViewBindings.findChildViewById(rootView, id);
      if (itemOptimal == null) {
        break missingId;
      }

      id = R.id.item_telecom;
      LinearLayout itemTelecom = ViewBindings.findChildViewById(rootView, id);
      if (itemTelecom == null) {
        break missingId;
      }

      id = R.id.item_unicom;
      LinearLayout itemUnicom = ViewBindings.findChildViewById(rootView, id);
      if (itemUnicom == null) {
        break missingId;
      }

      id = R.id.network_list;
      LinearLayout networkList = ViewBindings.findChildViewById(rootView, id);
      if (networkList == null) {
        break missingId;
      }

      id = R.id.rb_mobile;
      RadioButton rbMobile = ViewBindings.findChildViewById(rootView, id);
      if (rbMobile == null) {
        break missingId;
      }

      id = R.id.rb_optimal;
      RadioButton rbOptimal = ViewBindings.findChildViewById(rootView, id);
      if (rbOptimal == null) {
        break missingId;
      }

      id = R.id.rb_telecom;
      RadioButton rbTelecom = ViewBindings.findChildViewById(rootView, id);
      if (rbTelecom == null) {
        break missingId;
      }

      id = R.id.rb_unicom;
      RadioButton rbUnicom = ViewBindings.findChildViewById(rootView, id);
      if (rbUnicom == null) {
        break missingId;
      }

      // Every argument is a non-null local checked above, in constructor order. Swapping two
      // arguments of the same type, such as rbMobile and rbOptimal, would still compile, so the
      // order must be kept aligned by hand.
      return new DialogChangeNetworkBinding((BorderLinearLayout) rootView, btnCancel, btnConfirm,
          btnConfirmText, itemMobile, itemOptimal, itemTelecom, itemUnicom, networkList, rbMobile,
          rbOptimal, rbTelecom, rbUnicom);
    }
    // Reached only through a break, so id holds the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws a NullPointerException with the resource name appended, rather than returning a
    // binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
