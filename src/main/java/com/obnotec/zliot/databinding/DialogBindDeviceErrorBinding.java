/*
 * Binds the dialog_bind_device_error layout to nine typed children: two TextViews named as
 * buttons, two ImageViews, a LinearLayout card and four more TextViews. Each inflate overload
 * inflates the layout without attaching it, adds the root to the parent when asked, and passes the
 * root to bind. bind resolves the children in field order, stopping at the first absent id and
 * throwing with that id's resource name. It constructs the binding only when all nine are present,
 * so no field of a returned instance is null.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

/**
 * Instances exist only through bind; each field is final and non-null, so the binding keeps its
 * views together for as long as a caller holds it.
 */
public final class DialogBindDeviceErrorBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  /**
   * Declared as a TextView; the view under this id must be a TextView or a subclass, otherwise the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView btnManual;

  @NonNull
  public final TextView btnScan;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivWarning;

  @NonNull
  public final LinearLayout llImeiCard;

  @NonNull
  public final TextView tvDeviceLabel;

  @NonNull
  public final TextView tvImei;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private DialogBindDeviceErrorBinding(@NonNull BorderLinearLayout rootView,
      @NonNull TextView btnManual, @NonNull TextView btnScan, @NonNull ImageView ivClose,
      @NonNull ImageView ivWarning, @NonNull LinearLayout llImeiCard,
      @NonNull TextView tvDeviceLabel, @NonNull TextView tvImei, @NonNull TextView tvMessage,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnManual = btnManual;
    this.btnScan = btnScan;
    this.ivClose = ivClose;
    this.ivWarning = ivWarning;
    this.llImeiCard = llImeiCard;
    this.tvDeviceLabel = tvDeviceLabel;
    this.tvImei = tvImei;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBindDeviceErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBindDeviceErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that bind receives the layout root; with true, inflate would
    // return the parent instead.
    View root = inflater.inflate(R.layout.dialog_bind_device_error, parent, false);
    // parent may be null only when attachToParent is false, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBindDeviceErrorBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // Lookups follow field order, so with btnScan and tvImei both absent, the exception names
      // btnScan.
      id = R.id.btnManual;
      TextView btnManual = ViewBindings.findChildViewById(rootView, id);
      if (btnManual == null) {
        break missingId;
      }

      id = R.id.btnScan;
      TextView btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivWarning;
      ImageView ivWarning = ViewBindings.findChildViewById(rootView, id);
      if (ivWarning == null) {
        break missingId;
      }

      id = R.id.llImeiCard;
      LinearLayout llImeiCard = ViewBindings.findChildViewById(rootView, id);
      if (llImeiCard == null) {
        break missingId;
      }

      id = R.id.tvDeviceLabel;
      TextView tvDeviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceLabel == null) {
        break missingId;
      }

      id = R.id.tvImei;
      TextView tvImei = ViewBindings.findChildViewById(rootView, id);
      if (tvImei == null) {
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

      // Reached only after all nine lookups succeed. The root must be a BorderLinearLayout, or the
      // cast throws.
      return new DialogBindDeviceErrorBinding((BorderLinearLayout) rootView, btnManual, btnScan,
          ivClose, ivWarning, llImeiCard, tvDeviceLabel, tvImei, tvMessage, tvTitle);
    }
    // The message carries the full resource name, e.g. "com.obnotec.zliot:id/tvImei".
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is signalled by an exception, never by a null return, so callers need no null check
    // on the result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
