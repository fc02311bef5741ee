/*
 * Wraps the dialog_exchange_fail layout in an object whose eleven public final fields reference
 * four text-view buttons, three content text views and four linear layouts, one of which is the
 * root itself. Both inflate overloads end in bind, which finds each child by id in a fixed order
 * and throws on the first one missing, so a built instance never holds a null view. bind requires
 * the root to be a LinearLayout.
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

public final class DialogExchangeFailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCustomer1;

  @NonNull
  public final TextView btnKnow1;

  @NonNull
  public final TextView btnKnow2;

  @NonNull
  public final TextView btnRealName;

  @NonNull
  public final LinearLayout llButtons1;

  @NonNull
  public final LinearLayout llButtons2;

  @NonNull
  public final LinearLayout llDialogContent;

  @NonNull
  public final LinearLayout llDialogRoot;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvContent3;

  /**
   * Private; only bind calls it, and bind passes the root twice, as rootView and as llDialogRoot.
   */
  private DialogExchangeFailBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCustomer1,
      @NonNull TextView btnKnow1, @NonNull TextView btnKnow2, @NonNull TextView btnRealName,
      @NonNull LinearLayout llButtons1, @NonNull LinearLayout llButtons2,
      @NonNull LinearLayout llDialogContent, @NonNull LinearLayout llDialogRoot,
      @NonNull TextView tvContent1, @NonNull TextView tvContent2, @NonNull TextView tvContent3) {
    this.rootView = rootView;
    this.btnCustomer1 = btnCustomer1;
    this.btnKnow1 = btnKnow1;
    this.btnKnow2 = btnKnow2;
    this.btnRealName = btnRealName;
    this.llButtons1 = llButtons1;
    this.llButtons2 = llButtons2;
    this.llDialogContent = llDialogContent;
    this.llDialogRoot = llDialogRoot;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvContent3 = tvContent3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExchangeFailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so layout params declared on the XML root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExchangeFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and parent is null, addView throws a NullPointerException.
    // Otherwise the view is inflated with the parent's layout params and is added only on request.
    View root = inflater.inflate(R.layout.dialog_exchange_fail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExchangeFailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Lookups run in the order of the fields, and each failure breaks out with id naming that
    // view. So if btnKnow2 and tvContent1 are both absent, the error names btnKnow2.
    missingId: {
      id = R.id.btnCustomer1;
      TextView btnCustomer1 = ViewBindings.findChildViewById(rootView, id);
      if (btnCustomer1 == null) {
        break missingId;
      }

      id = R.id.btnKnow1;
      TextView btnKnow1 = ViewBindings.findChildViewById(rootView, id);
      if (btnKnow1 == null) {
        break missingId;
      }

      id = R.id.btnKnow2;
      TextView btnKnow2 = ViewBindings.findChildViewById(rootView, id);
      if (btnKnow2 == null) {
        break missingId;
      }

      id = R.id.btnRealName;
      TextView btnRealName = ViewBindings.findChildViewById(rootView, id);
      if (btnRealName == null) {
        break missingId;
      }

      id = R.id.llButtons1;
      LinearLayout llButtons1 = ViewBindings.findChildViewById(rootView, id);
      if (llButtons1 == null) {
        break missingId;
      }

      id = R.id.llButtons2;
      LinearLayout llButtons2 = ViewBindings.findChildViewById(rootView, id);
      if (llButtons2 == null) {
        break missingId;
      }

      id = R.id.llDialogContent;
      LinearLayout llDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (llDialogContent == null) {
        break missingId;
      }

      // llDialogRoot is the root itself, not a child, so it needs no lookup or null check. This
      // cast throws ClassCastException if the root is not a LinearLayout. id still holds
      // llDialogContent here, but it is overwritten before it could be reported.
      LinearLayout llDialogRoot = (LinearLayout) rootView;

      id = R.id.tvContent1;
      TextView tvContent1 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent1 == null) {
        break missingId;
      }

      id = R.id.tvContent2;
      TextView tvContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent2 == null) {
        break missingId;
      }

      id = R.id.tvContent3;
      TextView tvContent3 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent3 == null) {
        break missingId;
      }

      return new DialogExchangeFailBinding((LinearLayout) rootView, btnCustomer1, btnKnow1,
          btnKnow2, btnRealName, llButtons1, llButtons2, llDialogContent, llDialogRoot, tvContent1,
          tvContent2, tvContent3);
    }
    // getResourceName turns the numeric id into a package:type/entry name for the message. It
    // throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
