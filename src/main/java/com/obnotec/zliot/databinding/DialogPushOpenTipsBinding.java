/*
 * Binds the dialog_push_open_tips layout under a LinearLayout root. It exposes two TextView
 * buttons, a CheckBox, an ImageView and a separate LinearLayout named layoutNeverTips. inflate
 * always ends in bind, which checks the five children in field order and throws on the first
 * absent one. Only then does it call the private constructor, so each public final field is
 * non-null for the life of the instance.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class DialogPushOpenTipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnLater;

  @NonNull
  public final TextView btnOpenNow;

  /**
   * Exposed as CheckBox, so its checked state is read from this field directly.
   */
  @NonNull
  public final CheckBox cbNeverTips;

  @NonNull
  public final ImageView ivPushTips;

  /**
   * Found by ID like the other children rather than aliased to the root, so it is a descendant
   * distinct from rootView.
   */
  @NonNull
  public final LinearLayout layoutNeverTips;

  private DialogPushOpenTipsBinding(@NonNull LinearLayout rootView, @NonNull TextView btnLater,
      @NonNull TextView btnOpenNow, @NonNull CheckBox cbNeverTips, @NonNull ImageView ivPushTips,
      @NonNull LinearLayout layoutNeverTips) {
    this.rootView = rootView;
    this.btnLater = btnLater;
    this.btnOpenNow = btnOpenNow;
    this.cbNeverTips = cbNeverTips;
    this.ivPushTips = ivPushTips;
    this.layoutNeverTips = layoutNeverTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPushOpenTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPushOpenTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that bind receives the layout root; attaching to a non-null parent
    // happens afterwards through addView.
    View root = inflater.inflate(R.layout.dialog_push_open_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPushOpenTipsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // id is assigned before each lookup, so a break leaves it holding the absent view's ID. With
    // btnOpenNow and ivPushTips both missing, btnOpenNow is reported because it is checked first.
    missingId: {
      id = R.id.btnLater;
      TextView btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = R.id.btnOpenNow;
      TextView btnOpenNow = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenNow == null) {
        break missingId;
      }

      id = R.id.cbNeverTips;
      CheckBox cbNeverTips = ViewBindings.findChildViewById(rootView, id);
      if (cbNeverTips == null) {
        break missingId;
      }

      id = R.id.ivPushTips;
      ImageView ivPushTips = ViewBindings.findChildViewById(rootView, id);
      if (ivPushTips == null) {
        break missingId;
      }

      id = R.id.layoutNeverTips;
      LinearLayout layoutNeverTips = ViewBindings.findChildViewById(rootView, id);
      if (layoutNeverTips == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException, not the
      // missing-view exception.
      return new DialogPushOpenTipsBinding((LinearLayout) rootView, btnLater, btnOpenNow,
          cbNeverTips, ivPushTips, layoutNeverTips);
    }
    // getResourceName gives the readable package:type/name form of the failing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
