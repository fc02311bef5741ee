/*
 * Binds the dialog_wifi_ai layout, whose FrameLayout root holds twelve required views: close and
 * restart buttons, four icon ImageViews, a FrameLayout icon area, a BorderLinearLayout content
 * panel, three LinearLayout status rows, and a TextView. inflate builds the tree and passes its
 * root to bind. bind looks up each view by ID in field order and constructs the holder only when
 * all twelve exist. The first missing ID stops the lookups and is named in a NullPointerException,
 * so every field of a returned binding is non-null.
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
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class DialogWifiAiBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnRestart;

  @NonNull
  public final ImageView iconAi;

  @NonNull
  public final FrameLayout iconArea;

  @NonNull
  public final ImageView iconCircle;

  @NonNull
  public final ImageView iconPointer;

  @NonNull
  public final ImageView iconSuccess;

  @NonNull
  public final BorderLinearLayout popupContent;

  /**
   * The three status rows are separate fields rather than a list, so code that switches between
   * them must name each of status1, status2 and status3.
   */
  @NonNull
  public final LinearLayout status1;

  @NonNull
  public final LinearLayout status2;

  @NonNull
  public final LinearLayout status3;

  @NonNull
  public final TextView tipsReconnect;

  /**
   * The parameter order must match the argument list in bind, which runs of ImageViews and
   * LinearLayouts make easy to get wrong without a compile error.
   */
  private DialogWifiAiBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnRestart, @NonNull ImageView iconAi, @NonNull FrameLayout iconArea,
      @NonNull ImageView iconCircle, @NonNull ImageView iconPointer, @NonNull ImageView iconSuccess,
      @NonNull BorderLinearLayout popupContent, @NonNull LinearLayout status1,
      @NonNull LinearLayout status2, @NonNull LinearLayout status3,
      @NonNull TextView tipsReconnect) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnRestart = btnRestart;
    this.iconAi = iconAi;
    this.iconArea = iconArea;
    this.iconCircle = iconCircle;
    this.iconPointer = iconPointer;
    this.iconSuccess = iconSuccess;
    this.popupContent = popupContent;
    this.status1 = status1;
    this.status2 = status2;
    this.status3 = status3;
    this.tipsReconnect = tipsReconnect;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWifiAiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWifiAiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params because attachToRoot is false; the view is added
    // by the addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_wifi_ai, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWifiAiBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // id is reassigned before each lookup, so the break always leaves it at the failing ID. For
    // example, if status1 is found but status2 is not, id is status2, status3 and tips_reconnect
    // are never looked up, and the message names status2.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_restart;
      TextView btnRestart = ViewBindings.findChildViewById(rootView, id);
      if (btnRestart == null) {
        break missingId;
      }

      id = R.id.icon_ai;
      ImageView iconAi = ViewBindings.findChildViewById(rootView, id);
      if (iconAi == null) {
        break missingId;
      }

      id = R.id.icon_area;
      // The FrameLayout type comes from this declaration; if the view with this ID is some other
      // class, the assignment throws ClassCastException rather than the null check catching it.
      FrameLayout iconArea = ViewBindings.findChildViewById(rootView, id);
      if (iconArea == null) {
        break missingId;
      }

      id = R.id.icon_circle;
      ImageView iconCircle = ViewBindings.findChildViewById(rootView, id);
      if (iconCircle == null) {
        break missingId;
      }

      id = R.id.icon_pointer;
      ImageView iconPointer = ViewBindings.findChildViewById(rootView, id);
      if (iconPointer == null) {
        break missingId;
      }

      id = R.id.icon_success;
      ImageView iconSuccess = ViewBindings.findChildViewById(rootView, id);
      if (iconSuccess == null) {
        break missingId;
      }

      id = R.id.popup_content;
      // popup_content must be a BorderLinearLayout, not just any LinearLayout; any other class
      // throws ClassCastException here.
      BorderLinearLayout popupContent = ViewBindings.findChildViewById(rootView, id);
      if (popupContent == null) {
        break missingId;
      }

      id = R.id.status1;
      LinearLayout status1 = ViewBindings.findChildViewById(rootView, id);
      if (status1 == null) {
        break missingId;
      }

      id = R.id.status2;
      LinearLayout status2 = ViewBindings.findChildViewById(rootView, id);
      if (status2 == null) {
        break missingId;
      }

      id = R.id.status3;
      LinearLayout status3 = ViewBindings.findChildViewById(rootView, id);
      if (status3 == null) {
        break missingId;
      }

      id = R.id.tips_reconnect;
      TextView tipsReconnect = ViewBindings.findChildViewById(rootView, id);
      if (tipsReconnect == null) {
        break missingId;
      }

      // Four ImageViews and three LinearLayouts are passed in runs of the same type, so reordering
      // arguments here would compile but bind fields to the wrong views; the root cast also needs
      // a FrameLayout root.
      return new DialogWifiAiBinding((FrameLayout) rootView, btnClose, btnRestart, iconAi, iconArea,
          iconCircle, iconPointer, iconSuccess, popupContent, status1, status2, status3,
          tipsReconnect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
