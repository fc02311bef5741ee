/*
 * Binds the realname card layout: a LinearLayout root with btnRealname as an ImageView and three
 * TextViews, cardTips, realnameStatus and simStatus. Callers reach it through inflate or bind.
 * bind finds all four children and builds the binding only if each one is present; otherwise it
 * throws a NullPointerException naming the missing id.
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

public final class RealnameCardLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as an ImageView, the type bind uses to look it up. Being final, it is set once in the
   * constructor.
   */
  @NonNull
  public final ImageView btnRealname;

  @NonNull
  public final TextView cardTips;

  @NonNull
  public final TextView realnameStatus;

  @NonNull
  public final TextView simStatus;

  private RealnameCardLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnRealname, @NonNull TextView cardTips, @NonNull TextView realnameStatus,
      @NonNull TextView simStatus) {
    this.rootView = rootView;
    this.btnRealname = btnRealname;
    this.cardTips = cardTips;
    this.realnameStatus = realnameStatus;
    this.simStatus = simStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RealnameCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RealnameCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies the layout parameters, but the view is attached only by the explicit
    // addView. That call requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.realname_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RealnameCardLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // The views are checked in the order btn_realname, card_tips, realname_status, sim_status. The
    // message names only the first one missing; if card_tips and sim_status were both absent, it
    // would name card_tips.
    missingId: {
      id = R.id.btn_realname;
      ImageView btnRealname = ViewBindings.findChildViewById(rootView, id);
      if (btnRealname == null) {
        break missingId;
      }

      id = R.id.card_tips;
      TextView cardTips = ViewBindings.findChildViewById(rootView, id);
      if (cardTips == null) {
        break missingId;
      }

      id = R.id.realname_status;
      TextView realnameStatus = ViewBindings.findChildViewById(rootView, id);
      if (realnameStatus == null) {
        break missingId;
      }

      id = R.id.sim_status;
      TextView simStatus = ViewBindings.findChildViewById(rootView, id);
      if (simStatus == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four lookups succeed, so a missing child
      // is reported before a wrong root type.
      return new RealnameCardLayoutBinding((LinearLayout) rootView, btnRealname, cardTips,
          realnameStatus, simStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
