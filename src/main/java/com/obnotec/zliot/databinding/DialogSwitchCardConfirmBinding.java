/*
 * Gives typed access to the views of the dialog_switch_card_confirm layout, so callers never call
 * findViewById themselves. Either inflate overload inflates the layout and passes its root to
 * bind, and bind can also be called directly on a root that is already inflated. bind resolves all
 * twenty-two child views by id before it calls the private constructor, so no instance ever exists
 * with a view missing. The root has to be a LinearLayout because bind casts it to that type.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

/**
 * Turns off every lint and compiler warning for this class.
 */
@SuppressWarnings("ALL")
public final class DialogSwitchCardConfirmBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is kept private and exposed only through getRoot, and it is
   * the same object bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnPopupCancel1;

  @NonNull
  public final TextView btnPopupCancel3;

  @NonNull
  public final TextView btnPopupCancel45;

  @NonNull
  public final TextView btnPopupConfirm3;

  @NonNull
  public final FrameLayout btnPopupConfirm3Container;

  @NonNull
  public final TextView btnPopupConfirm45;

  @NonNull
  public final FrameLayout btnPopupConfirm45Container;

  @NonNull
  public final TextView btnPopupRealname;

  @NonNull
  public final FrameLayout btnPopupRealnameContainer;

  @NonNull
  public final TextView btnPopupService;

  @NonNull
  public final FrameLayout btnPopupServiceContainer;

  @NonNull
  public final ImageView ivAgreeChecked;

  @NonNull
  public final LinearLayout llPopupFooter;

  @NonNull
  public final LinearLayout llRadio;

  @NonNull
  public final ProgressBar progressPopupConfirm3;

  @NonNull
  public final ProgressBar progressPopupConfirm45;

  @NonNull
  public final LinearLayout rgAgreement;

  @NonNull
  public final TextView tvPopupMsg1;

  @NonNull
  public final TextView tvPopupMsg2;

  @NonNull
  public final TextView tvPopupMsg3;

  @NonNull
  public final TextView tvPopupMsg4;

  @NonNull
  public final TextView tvRadioText;

  /**
   * Private, so instances come only from bind after every argument has passed its null check; it
   * stores the references as given and looks nothing up itself.
   */
  private DialogSwitchCardConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnPopupCancel1, @NonNull TextView btnPopupCancel3,
      @NonNull TextView btnPopupCancel45, @NonNull TextView btnPopupConfirm3,
      @NonNull FrameLayout btnPopupConfirm3Container, @NonNull TextView btnPopupConfirm45,
      @NonNull FrameLayout btnPopupConfirm45Container, @NonNull TextView btnPopupRealname,
      @NonNull FrameLayout btnPopupRealnameContainer, @NonNull TextView btnPopupService,
      @NonNull FrameLayout btnPopupServiceContainer, @NonNull ImageView ivAgreeChecked,
      @NonNull LinearLayout llPopupFooter, @NonNull LinearLayout llRadio,
      @NonNull ProgressBar progressPopupConfirm3, @NonNull ProgressBar progressPopupConfirm45,
      @NonNull LinearLayout rgAgreement, @NonNull TextView tvPopupMsg1,
      @NonNull TextView tvPopupMsg2, @NonNull TextView tvPopupMsg3, @NonNull TextView tvPopupMsg4,
      @NonNull TextView tvRadioText) {
    this.rootView = rootView;
    this.btnPopupCancel1 = btnPopupCancel1;
    this.btnPopupCancel3 = btnPopupCancel3;
    this.btnPopupCancel45 = btnPopupCancel45;
    this.btnPopupConfirm3 = btnPopupConfirm3;
    this.btnPopupConfirm3Container = btnPopupConfirm3Container;
    this.btnPopupConfirm45 = btnPopupConfirm45;
    this.btnPopupConfirm45Container = btnPopupConfirm45Container;
    this.btnPopupRealname = btnPopupRealname;
    this.btnPopupRealnameContainer = btnPopupRealnameContainer;
    this.btnPopupService = btnPopupService;
    this.btnPopupServiceContainer = btnPopupServiceContainer;
    this.ivAgreeChecked = ivAgreeChecked;
    this.llPopupFooter = llPopupFooter;
    this.llRadio = llRadio;
    this.progressPopupConfirm3 = progressPopupConfirm3;
    this.progressPopupConfirm45 = progressPopupConfirm45;
    this.rgAgreement = rgAgreement;
    this.tvPopupMsg1 = tvPopupMsg1;
    this.tvPopupMsg2 = tvPopupMsg2;
    this.tvPopupMsg3 = tvPopupMsg3;
    this.tvPopupMsg4 = tvPopupMsg4;
    this.tvRadioText = tvRadioText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the stored root without a new lookup, so repeated calls give the same LinearLayout
    // instance.
    return rootView;
  }

  @NonNull
  public static DialogSwitchCardConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment. With a null parent the inflater has no container
    // to build the root's layout params from, so the root's own XML layout attributes are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSwitchCardConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attachment is always false here. With true, inflate would return the parent instead of the
    // layout root, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.dialog_switch_card_confirm, parent, false);
    // When attachToParent is true the parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in field order and returns a binding only when every lookup
   * succeeds; otherwise it fails on the first id not found.
   */
  @NonNull
  public static DialogSwitchCardConfirmBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id held in `id`.
    int id;
    // Each step writes its id before searching, so the break leaves the failed view's id behind.
    // For example, if btnPopupCancel1 is found but btnPopupCancel3 is not, the block exits with id
    // equal to R.id.btnPopupCancel3, and the nineteen lookups after it never run.
    missingId: {
      id = R.id.btnPopupCancel1;
      // findChildViewById searches the views below the root at any depth, not only its direct
      // children, and it does not test the root itself.
      TextView btnPopupCancel1 = ViewBindings.findChildViewById(rootView, id);
      if (btnPopupCancel1 == null) {
        break missingId;
      }

      id = R.id.btnPopupCancel3;
      TextView btnPopupCancel3 = ViewBindings.findChildViewById(rootView, id);
      if (btnPopupCancel3 == null) {
        break missingId;
      }

      id = R.id.btnPopupCancel45;
      TextView btnPopupCancel45 = ViewBindings.findChildViewById(rootView, id);
      if (btnPopupCancel45 == null) {
        break missingId;
      }

      id = R.id.btnPopupConfirm3;
      TextView btnPopupConfirm3 = ViewBindings.findChildViewById(rootView, id);
      if (btnPopupConfirm3 == null) {
        break missingId;
      }

      id = R.id.btnPopupConfirm3Container;
      FrameLayout btnPopupConfirm3Container = ViewBindings.findChildViewById(rootView, id);
      if (btnPopupConfirm3Container == null) {
        break missingId;
      }

      id = R.id.btnPopupConfirm45;
      TextView btnPopupConfirm45 = ViewBindings.findChildViewById(rootView, id);
      if (btnPopupConfirm45 == null) {
        break missingId;
      }

      id = R.id.btnPopupConfirm45Container;
      FrameLayout btnPopupConfirm45Container = ViewBindings.findChildViewById(rootView, id);
      if (btnPopupConfirm45Container == null) {
        break missingId;
      }

      id = R.id.btnPopupRealname;
      TextView btnPopupRealname = ViewBindings.findChildViewById(rootView, id);
      if (btnPopupRealname == null) {
        break missingId;
      }

      id = R.id.btnPopupRealnameContainer;
      FrameLayout btnPopupRealnameContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnPopupRealnameContainer == null) {
        break missingId;
      }

      id = R.id.btnPopupService;
      TextView btnPopupService = ViewBindings.findChildViewById(rootView, id);
      if (btnPopupService == null) {
        break missingId;
      }

      id = R.id.btnPopupServiceContainer;
      FrameLayout btnPopupServiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnPopupServiceContainer == null) {
        break missingId;
      }

      id = R.id.ivAgreeChecked;
      ImageView ivAgreeChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivAgreeChecked == null) {
        break missingId;
      }

      id = R.id.llPopupFooter;
      LinearLayout llPopupFooter = ViewBindings.findChildViewById(rootView, id);
      if (llPopupFooter == null) {
        break missingId;
      }

      id = R.id.llRadio;
      LinearLayout llRadio = ViewBindings.findChildViewById(rootView, id);
      if (llRadio == null) {
        break missingId;
      }

      id = R.id.progressPopupConfirm3;
      ProgressBar progressPopupConfirm3 = ViewBindings.findChildViewById(rootView, id);
      if (progressPopupConfirm3 == null) {
        break missingId;
      }

      id = R.id.progressPopupConfirm45;
      ProgressBar progressPopupConfirm45 = ViewBindings.findChildViewById(rootView, id);
      if (progressPopupConfirm45 == null) {
        break missingId;
      }

      id = R.id.rgAgreement;
      LinearLayout rgAgreement = ViewBindings.findChildViewById(rootView, id);
      if (rgAgreement == null) {
        break missingId;
      }

      id = R.id.tvPopupMsg1;
      TextView tvPopupMsg1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupMsg1 == null) {
        break missingId;
      }

      id = R.id.tvPopupMsg2;
      TextView tvPopupMsg2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupMsg2 == null) {
        break missingId;
      }

      id = R.id.tvPopupMsg3;
      TextView tvPopupMsg3 = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupMsg3 == null) {
        break missingId;
      }

      id = R.id.tvPopupMsg4;
      TextView tvPopupMsg4 = ViewBindings.findChildViewById(rootView, id);
      if (tvPopupMsg4 == null) {
        break missingId;
      }

      id = R.id.tvRadioText;
      TextView tvRadioText = ViewBindings.findChildViewById(rootView, id);
      if (tvRadioText == null) {
        break missingId;
      }

      // Reached only after all twenty-two lookups have returned non-null. The cast throws
      // ClassCastException if the view passed to bind is not a LinearLayout.
      return new DialogSwitchCardConfirmBinding((LinearLayout) rootView, btnPopupCancel1,
          btnPopupCancel3, btnPopupCancel45, btnPopupConfirm3, btnPopupConfirm3Container,
          btnPopupConfirm45, btnPopupConfirm45Container, btnPopupRealname,
          btnPopupRealnameContainer, btnPopupService, btnPopupServiceContainer, ivAgreeChecked,
          llPopupFooter, llRadio, progressPopupConfirm3, progressPopupConfirm45, rgAgreement,
          tvPopupMsg1, tvPopupMsg2, tvPopupMsg3, tvPopupMsg4, tvRadioText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the message, and it throws Resources.NotFoundException itself if
    // the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means that callers of bind and inflate get either a
    // complete binding or an exception, never a partial one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
