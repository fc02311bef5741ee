/*
 * Gives typed access to the views of the dialog_agreement_popup layout. A caller either inflates
 * the layout through one of the two inflate methods, which both end in bind, or passes an existing
 * view tree to bind directly. bind looks up all ten required child ids and only then runs the
 * private constructor, so a built object never holds a null view. getRoot returns the LinearLayout
 * root that the caller shows or attaches.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class DialogAgreementPopupBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; it is a LinearLayout because bind casts the root
   * view to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView checkboxAgree;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llAgreementArea;

  @NonNull
  public final LinearLayout llFooterButtons;

  @NonNull
  public final ScrollView svAgreementContent;

  @NonNull
  public final TextView tvAgreementText;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, and only after every lookup has succeeded.
   */
  private DialogAgreementPopupBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull ImageView checkboxAgree, @NonNull ImageView ivClose,
      @NonNull LinearLayout llAgreementArea, @NonNull LinearLayout llFooterButtons,
      @NonNull ScrollView svAgreementContent, @NonNull TextView tvAgreementText,
      @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.checkboxAgree = checkboxAgree;
    this.ivClose = ivClose;
    this.llAgreementArea = llAgreementArea;
    this.llFooterButtons = llFooterButtons;
    this.svAgreementContent = svAgreementContent;
    this.tvAgreementText = tvAgreementText;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAgreementPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the returned root stays detached until the caller adds
    // it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAgreementPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so inflate returns the layout's own root rather
    // than the parent, and bind searches the right tree. A non-null parent still supplies the
    // root's layout params.
    View root = inflater.inflate(R.layout.dialog_agreement_popup, parent, false);
    // When attaching, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAgreementPopupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the first view that was
    // not found. Lookups run in the alphabetical order of their id names and stop at the first
    // miss.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.checkbox_agree;
      ImageView checkboxAgree = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAgree == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_agreement_area;
      LinearLayout llAgreementArea = ViewBindings.findChildViewById(rootView, id);
      if (llAgreementArea == null) {
        break missingId;
      }

      id = R.id.ll_footer_buttons;
      LinearLayout llFooterButtons = ViewBindings.findChildViewById(rootView, id);
      if (llFooterButtons == null) {
        break missingId;
      }

      id = R.id.sv_agreement_content;
      ScrollView svAgreementContent = ViewBindings.findChildViewById(rootView, id);
      if (svAgreementContent == null) {
        break missingId;
      }

      id = R.id.tv_agreement_text;
      TextView tvAgreementText = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementText == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout.
      return new DialogAgreementPopupBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          checkboxAgree, ivClose, llAgreementArea, llFooterButtons, svAgreementContent,
          tvAgreementText, tvContent, tvTitle);
    }
    // Reached only through a break. If the layout lacks tv_title but has the nine earlier ids, id
    // is R.id.tv_title here, and getResourceName puts a name ending in id/tv_title into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
