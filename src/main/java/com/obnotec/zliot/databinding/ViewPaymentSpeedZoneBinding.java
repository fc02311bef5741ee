/*
 * Wraps the view_payment_speed_zone layout in a holder for two container layouts and the title and
 * discount labels. Both inflate methods feed bind, which looks up the four ids in order and either
 * builds the holder or throws with the name of the first missing id. The holder keeps only final
 * references and changes nothing in the views.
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

import net.orandja.shadowlayout.ShadowLayout;

public final class ViewPaymentSpeedZoneBinding implements ViewBinding {
  @NonNull
  private final ShadowLayout rootView;

  /**
   * Both containers are children found by id, distinct from the ShadowLayout returned by getRoot.
   */
  @NonNull
  public final LinearLayout llSpeedZonePackages;

  @NonNull
  public final LinearLayout llSpeedZoneRoot;

  @NonNull
  public final TextView tvSpeedZoneDiscount;

  @NonNull
  public final TextView tvSpeedZoneTitle;

  private ViewPaymentSpeedZoneBinding(@NonNull ShadowLayout rootView,
      @NonNull LinearLayout llSpeedZonePackages, @NonNull LinearLayout llSpeedZoneRoot,
      @NonNull TextView tvSpeedZoneDiscount, @NonNull TextView tvSpeedZoneTitle) {
    this.rootView = rootView;
    this.llSpeedZonePackages = llSpeedZonePackages;
    this.llSpeedZoneRoot = llSpeedZoneRoot;
    this.tvSpeedZoneDiscount = tvSpeedZoneDiscount;
    this.tvSpeedZoneTitle = tvSpeedZoneTitle;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPaymentSpeedZoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPaymentSpeedZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so inflate returns the new root; when attachToParent is true, parent must
    // be non-null for the addView below.
    View root = inflater.inflate(R.layout.view_payment_speed_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPaymentSpeedZoneBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order is fixed, so with llSpeedZoneRoot and tvSpeedZoneTitle both absent, only
      // llSpeedZoneRoot is reported.
      id = R.id.llSpeedZonePackages;
      LinearLayout llSpeedZonePackages = ViewBindings.findChildViewById(rootView, id);
      if (llSpeedZonePackages == null) {
        break missingId;
      }

      id = R.id.llSpeedZoneRoot;
      LinearLayout llSpeedZoneRoot = ViewBindings.findChildViewById(rootView, id);
      if (llSpeedZoneRoot == null) {
        break missingId;
      }

      id = R.id.tvSpeedZoneDiscount;
      TextView tvSpeedZoneDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedZoneDiscount == null) {
        break missingId;
      }

      id = R.id.tvSpeedZoneTitle;
      TextView tvSpeedZoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedZoneTitle == null) {
        break missingId;
      }

      // The two LinearLayout arguments share a type, so swapping them would compile and quietly
      // exchange the fields.
      return new ViewPaymentSpeedZoneBinding((ShadowLayout) rootView, llSpeedZonePackages,
          llSpeedZoneRoot, tvSpeedZoneDiscount, tvSpeedZoneTitle);
    }
    // The numeric id is turned into its resource name so the thrown message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
