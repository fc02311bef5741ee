/*
 * Binds the dialog_certification_after layout, rooted in the app's BorderLinearLayout, to a
 * LoadingButton and four TextViews. The layout uses snake-case ids such as btn_confirm and
 * tv_hint_item2, which map to camel-case fields. Both inflate overloads go through bind. bind
 * builds the binding only when all five children are found, and otherwise throws with the first
 * missing id.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.button.LoadingButton;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class DialogCertificationAfterBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  /**
   * Typed as the app's LoadingButton, so its own methods are reachable without a cast.
   */
  @NonNull
  public final LoadingButton btnConfirm;

  @NonNull
  public final TextView tvHint;

  /**
   * Only tv_hint, tv_hint_item2 and tv_hint_item3 are bound as hint views.
   */
  @NonNull
  public final TextView tvHintItem2;

  @NonNull
  public final TextView tvHintItem3;

  @NonNull
  public final TextView tvRetryTips;

  private DialogCertificationAfterBinding(@NonNull BorderLinearLayout rootView,
      @NonNull LoadingButton btnConfirm, @NonNull TextView tvHint, @NonNull TextView tvHintItem2,
      @NonNull TextView tvHintItem3, @NonNull TextView tvRetryTips) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.tvHint = tvHint;
    this.tvHintItem2 = tvHintItem2;
    this.tvHintItem3 = tvHintItem3;
    this.tvRetryTips = tvRetryTips;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCertificationAfterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCertificationAfterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the root, not the parent, is what bind receives; the parent only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_certification_after, parent, false);
    // A true flag needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCertificationAfterBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Lookups run in field order, so with tv_hint and tv_retry_tips both absent, the exception
      // names tv_hint.
      id = R.id.btn_confirm;
      LoadingButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_hint_item2;
      TextView tvHintItem2 = ViewBindings.findChildViewById(rootView, id);
      if (tvHintItem2 == null) {
        break missingId;
      }

      id = R.id.tv_hint_item3;
      TextView tvHintItem3 = ViewBindings.findChildViewById(rootView, id);
      if (tvHintItem3 == null) {
        break missingId;
      }

      id = R.id.tv_retry_tips;
      TextView tvRetryTips = ViewBindings.findChildViewById(rootView, id);
      if (tvRetryTips == null) {
        break missingId;
      }

      // Reached only when all five views exist; the root must be a BorderLinearLayout for the
      // cast.
      return new DialogCertificationAfterBinding((BorderLinearLayout) rootView, btnConfirm, tvHint,
          tvHintItem2, tvHintItem3, tvRetryTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name from getResourceName, not the bare int id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
