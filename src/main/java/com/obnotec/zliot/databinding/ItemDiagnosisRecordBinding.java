/*
 * Binds one diagnosis-record row: a LinearLayout root with an arrow image and texts for creation
 * time, device exception and SIM exception. bind searches for ivArrow, tvCreateTime,
 * tvDeviceException and tvSimException in that order, and returns a binding only when all four are
 * found. The first absent view stops the search and is named in a thrown NullPointerException.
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

public final class ItemDiagnosisRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final TextView tvCreateTime;

  @NonNull
  public final TextView tvDeviceException;

  @NonNull
  public final TextView tvSimException;

  /**
   * Private so that instances come only from bind once all four children were located.
   */
  private ItemDiagnosisRecordBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivArrow,
      @NonNull TextView tvCreateTime, @NonNull TextView tvDeviceException,
      @NonNull TextView tvSimException) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.tvCreateTime = tvCreateTime;
    this.tvDeviceException = tvDeviceException;
    this.tvSimException = tvSimException;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiagnosisRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiagnosisRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the record root itself. Attaching it, when
    // asked, requires a non-null parent.
    View root = inflater.inflate(R.layout.item_diagnosis_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiagnosisRecordBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves the failing ID in place. For example, with
    // tvCreateTime missing, ivArrow passes, tvCreateTime breaks out, and the two exception texts
    // are not searched.
    missingId: {
      id = R.id.ivArrow;
      // Only the root's descendants are searched; a root that is not a ViewGroup makes every
      // lookup return null.
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.tvCreateTime;
      TextView tvCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateTime == null) {
        break missingId;
      }

      id = R.id.tvDeviceException;
      TextView tvDeviceException = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceException == null) {
        break missingId;
      }

      id = R.id.tvSimException;
      TextView tvSimException = ViewBindings.findChildViewById(rootView, id);
      if (tvSimException == null) {
        break missingId;
      }

      // The unchecked cast means a root that is not a LinearLayout throws ClassCastException after
      // the lookups succeed.
      return new ItemDiagnosisRecordBinding((LinearLayout) rootView, ivArrow, tvCreateTime,
          tvDeviceException, tvSimException);
    }
    // Reached only via a break. The resource name replaces the integer ID in the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
