/*
 * Binds the dialog_bind_card_tips layout, whose root is the app's BorderLinearLayout, to its
 * confirm control and message text. Either inflate overload inflates without attaching, optionally
 * adds the root to the parent, then passes it to bind. bind throws with the missing id instead of
 * returning a partial binding.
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
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class DialogBindCardTipsBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  /**
   * Bound as a LinearLayout rather than a Button or TextView, so TextView calls such as setText
   * are not available on it.
   */
  @NonNull
  public final LinearLayout btnConfirm;

  @NonNull
  public final TextView tvBindCardTipsMessage;

  private DialogBindCardTipsBinding(@NonNull BorderLinearLayout rootView,
      @NonNull LinearLayout btnConfirm, @NonNull TextView tvBindCardTipsMessage) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.tvBindCardTipsMessage = tvBindCardTipsMessage;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBindCardTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBindCardTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind receives the layout root; the parent, if given, only supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.dialog_bind_card_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBindCardTipsBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.btnConfirm;
      LinearLayout btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // The layout id is tv_bind_card_tips_message, and the field uses its camel-case form.
      id = R.id.tv_bind_card_tips_message;
      TextView tvBindCardTipsMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvBindCardTipsMessage == null) {
        break missingId;
      }

      // The cast succeeds only if the root is a BorderLinearLayout.
      return new DialogBindCardTipsBinding((BorderLinearLayout) rootView, btnConfirm,
          tvBindCardTipsMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
