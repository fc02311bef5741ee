/*
 * Holds typed references to the eleven required children of the dialog_dual_channel_retention
 * layout: a title, a message, a close icon, and two parallel option cards. Each card has a name, a
 * description and a select control. inflate builds the tree and hands it to bind. bind resolves
 * every child in a fixed order and builds the holder only when all are found, so a caller can rely
 * on every field being set.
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

public final class DialogDualChannelRetentionBinding implements ViewBinding {
  /**
   * The layout's top element is a FrameLayout. bind casts to that type, so changing the root
   * element type breaks binding with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The two select controls are TextViews, not Buttons, so click handling is set on the text views
   * themselves.
   */
  @NonNull
  public final TextView btnSelectDual;

  @NonNull
  public final TextView btnSelectSingle;

  @NonNull
  public final ImageView ivClose;

  /**
   * llCardDual and llCardSingle mirror each other. Each pairs with a name and a description
   * TextView below, and the dual and single sets are bound in the same shape.
   */
  @NonNull
  public final LinearLayout llCardDual;

  @NonNull
  public final LinearLayout llCardSingle;

  @NonNull
  public final TextView tvCardDualDesc;

  @NonNull
  public final TextView tvCardDualName;

  @NonNull
  public final TextView tvCardSingleDesc;

  @NonNull
  public final TextView tvCardSingleName;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private. Only bind calls it, after all eleven lookups have returned non-null views.
   */
  private DialogDualChannelRetentionBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnSelectDual, @NonNull TextView btnSelectSingle,
      @NonNull ImageView ivClose, @NonNull LinearLayout llCardDual,
      @NonNull LinearLayout llCardSingle, @NonNull TextView tvCardDualDesc,
      @NonNull TextView tvCardDualName, @NonNull TextView tvCardSingleDesc,
      @NonNull TextView tvCardSingleName, @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSelectDual = btnSelectDual;
    this.btnSelectSingle = btnSelectSingle;
    this.ivClose = ivClose;
    this.llCardDual = llCardDual;
    this.llCardSingle = llCardSingle;
    this.tvCardDualDesc = tvCardDualDesc;
    this.tvCardDualName = tvCardDualName;
    this.tvCardSingleDesc = tvCardSingleDesc;
    this.tvCardSingleName = tvCardSingleName;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDualChannelRetentionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, which yields a detached root with no container
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDualChannelRetentionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams. The inflater never attaches, and addView below
    // does that when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_dual_channel_retention, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDualChannelRetentionBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order runs from the select buttons, through the close icon and the cards, to the
    // message and the title, and it fixes which ID is reported when several are missing.
    missingId: {
      id = R.id.btnSelectDual;
      TextView btnSelectDual = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectDual == null) {
        break missingId;
      }

      id = R.id.btnSelectSingle;
      TextView btnSelectSingle = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectSingle == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llCardDual;
      LinearLayout llCardDual = ViewBindings.findChildViewById(rootView, id);
      if (llCardDual == null) {
        break missingId;
      }

      id = R.id.llCardSingle;
      LinearLayout llCardSingle = ViewBindings.findChildViewById(rootView, id);
      if (llCardSingle == null) {
        break missingId;
      }

      id = R.id.tvCardDualDesc;
      TextView tvCardDualDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCardDualDesc == null) {
        break missingId;
      }

      id = R.id.tvCardDualName;
      TextView tvCardDualName = ViewBindings.findChildViewById(rootView, id);
      if (tvCardDualName == null) {
        break missingId;
      }

      id = R.id.tvCardSingleDesc;
      TextView tvCardSingleDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCardSingleDesc == null) {
        break missingId;
      }

      id = R.id.tvCardSingleName;
      TextView tvCardSingleName = ViewBindings.findChildViewById(rootView, id);
      if (tvCardSingleName == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogDualChannelRetentionBinding((FrameLayout) rootView, btnSelectDual,
          btnSelectSingle, ivClose, llCardDual, llCardSingle, tvCardDualDesc, tvCardDualName,
          tvCardSingleDesc, tvCardSingleName, tvMessage, tvTitle);
    }
    // Example: if all views through tvCardSingleName exist but tvMessage does not, id is
    // R.id.tvMessage here, and the NullPointerException names it even when tvTitle is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
