/*
 * Binds the real-name card layout, whose root is a BorderLinearLayout holding a tips TextView, a
 * multi_sim container with three sim blocks (each with a container, certified-state image, icon,
 * label and status), and a single_sim block with its own certified-state image, icon and status.
 * bind looks up all 22 child views in a fixed order and builds the binding only when every one is
 * found. The single-sim and multi-sim views are therefore required together in the layout,
 * whichever of them the caller shows. The first missing ID in that order is the one reported.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

/**
 * Every field is final and filled once by the private constructor from bind's results.
 */
public final class LayoutRealnameCardBinding implements ViewBinding {
  @NonNull
  private final BorderLinearLayout rootView;

  @NonNull
  public final TextView cardTips;

  @NonNull
  public final LinearLayout multiSim;

  @NonNull
  public final RelativeLayout sim1;

  @NonNull
  public final ImageView sim1CertifiedState;

  @NonNull
  public final ImageView sim1Icon;

  @NonNull
  public final TextView sim1Label;

  @NonNull
  public final TextView sim1Status;

  @NonNull
  public final RelativeLayout sim2;

  @NonNull
  public final ImageView sim2CertifiedState;

  @NonNull
  public final ImageView sim2Icon;

  @NonNull
  public final TextView sim2Label;

  @NonNull
  public final TextView sim2Status;

  @NonNull
  public final RelativeLayout sim3;

  @NonNull
  public final ImageView sim3CertifiedState;

  @NonNull
  public final ImageView sim3Icon;

  @NonNull
  public final TextView sim3Label;

  @NonNull
  public final TextView sim3Status;

  @NonNull
  public final RelativeLayout simCardArea;

  @NonNull
  public final RelativeLayout singleSim;

  @NonNull
  public final ImageView singleSimCertifiedState;

  @NonNull
  public final ImageView singleSimIcon;

  @NonNull
  public final TextView singleSimStatus;

  private LayoutRealnameCardBinding(@NonNull BorderLinearLayout rootView, @NonNull TextView cardTips,
      @NonNull LinearLayout multiSim, @NonNull RelativeLayout sim1,
      @NonNull ImageView sim1CertifiedState, @NonNull ImageView sim1Icon,
      @NonNull TextView sim1Label, @NonNull TextView sim1Status, @NonNull RelativeLayout sim2,
      @NonNull ImageView sim2CertifiedState, @NonNull ImageView sim2Icon,
      @NonNull TextView sim2Label, @NonNull TextView sim2Status, @NonNull RelativeLayout sim3,
      @NonNull ImageView sim3CertifiedState, @NonNull ImageView sim3Icon,
      @NonNull TextView sim3Label, @NonNull TextView sim3Status,
      @NonNull RelativeLayout simCardArea, @NonNull RelativeLayout singleSim,
      @NonNull ImageView singleSimCertifiedState, @NonNull ImageView singleSimIcon,
      @NonNull TextView singleSimStatus) {
    this.rootView = rootView;
    this.cardTips = cardTips;
    this.multiSim = multiSim;
    this.sim1 = sim1;
    this.sim1CertifiedState = sim1CertifiedState;
    this.sim1Icon = sim1Icon;
    this.sim1Label = sim1Label;
    this.sim1Status = sim1Status;
    this.sim2 = sim2;
    this.sim2CertifiedState = sim2CertifiedState;
    this.sim2Icon = sim2Icon;
    this.sim2Label = sim2Label;
    this.sim2Status = sim2Status;
    this.sim3 = sim3;
    this.sim3CertifiedState = sim3CertifiedState;
    this.sim3Icon = sim3Icon;
    this.sim3Label = sim3Label;
    this.sim3Status = sim3Status;
    this.simCardArea = simCardArea;
    this.singleSim = singleSim;
    this.singleSimCertifiedState = singleSimCertifiedState;
    this.singleSimIcon = singleSimIcon;
    this.singleSimStatus = singleSimStatus;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRealnameCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRealnameCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate passes the parent for layout params but attaches the card itself through addView,
    // and only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_realname_card, parent, false);
    if (attachToParent) {
      // This requires a non-null parent; inflate(inflater) always passes false, so it never
      // reaches this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRealnameCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Lookups run top to bottom, and each one updates id first. For example, if both sim2_icon
      // and single_sim are absent, the break happens at sim2_icon and the message names sim2_icon.
      id = R.id.card_tips;
      TextView cardTips = ViewBindings.findChildViewById(rootView, id);
      if (cardTips == null) {
        break missingId;
      }

      // The multi_sim container is required even though the single_sim views are looked up later
      // in the same pass.
      id = R.id.multi_sim;
      LinearLayout multiSim = ViewBindings.findChildViewById(rootView, id);
      if (multiSim == null) {
        break missingId;
      }

      // The sim1, sim2 and sim3 groups follow the same five-step pattern, container, certified
      // state, icon, label and status, so adding a fourth slot means repeating all five lookups
      // along with the matching field and constructor parameter.
      id = R.id.sim1;
      RelativeLayout sim1 = ViewBindings.findChildViewById(rootView, id);
      if (sim1 == null) {
        break missingId;
      }

      id = R.id.sim1_certified_state;
      ImageView sim1CertifiedState = ViewBindings.findChildViewById(rootView, id);
      if (sim1CertifiedState == null) {
        break missingId;
      }

      id = R.id.sim1_icon;
      ImageView sim1Icon = ViewBindings.findChildViewById(rootView, id);
      if (sim1Icon == null) {
        break missingId;
      }

      id = R.id.sim1_label;
      TextView sim1Label = ViewBindings.findChildViewById(rootView, id);
      if (sim1Label == null) {
        break missingId;
      }

      id = R.id.sim1_status;
      TextView sim1Status = ViewBindings.findChildViewById(rootView, id);
      if (sim1Status == null) {
        break missingId;
      }

      id = R.id.sim2;
      RelativeLayout sim2 = ViewBindings.findChildViewById(rootView, id);
      if (sim2 == null) {
        break missingId;
      }

      id = R.id.sim2_certified_state;
      ImageView sim2CertifiedState = ViewBindings.findChildViewById(rootView, id);
      if (sim2CertifiedState == null) {
        break missingId;
      }

      id = R.id.sim2_icon;
      ImageView sim2Icon = ViewBindings.findChildViewById(rootView, id);
      if (sim2Icon == null) {
        break missingId;
      }

      id = R.id.sim2_label;
      TextView sim2Label = ViewBindings.findChildViewById(rootView, id);
      if (sim2Label == null) {
        break missingId;
      }

      id = R.id.sim2_status;
      TextView sim2Status = ViewBindings.findChildViewById(rootView, id);
      if (sim2Status == null) {
        break missingId;
      }

      id = R.id.sim3;
      RelativeLayout sim3 = ViewBindings.findChildViewById(rootView, id);
      if (sim3 == null) {
        break missingId;
      }

      id = R.id.sim3_certified_state;
      ImageView sim3CertifiedState = ViewBindings.findChildViewById(rootView, id);
      if (sim3CertifiedState == null) {
        break missingId;
      }

      id = R.id.sim3_icon;
      ImageView sim3Icon = ViewBindings.findChildViewById(rootView, id);
      if (sim3Icon == null) {
        break missingId;
      }

      id = R.id.sim3_label;
      TextView sim3Label = ViewBindings.findChildViewById(rootView, id);
      if (sim3Label == null) {
        break missingId;
      }

      id = R.id.sim3_status;
      TextView sim3Status = ViewBindings.findChildViewById(rootView, id);
      if (sim3Status == null) {
        break missingId;
      }

      // simCardArea is looked up after all three sim groups, so a missing sim view is reported
      // before a missing area.
      id = R.id.sim_card_area;
      RelativeLayout simCardArea = ViewBindings.findChildViewById(rootView, id);
      if (simCardArea == null) {
        break missingId;
      }

      // The single_sim group has no label lookup, unlike the numbered sim groups, so it
      // contributes only four views.
      id = R.id.single_sim;
      RelativeLayout singleSim = ViewBindings.findChildViewById(rootView, id);
      if (singleSim == null) {
        break missingId;
      }

      id = R.id.single_sim_certified_state;
      ImageView singleSimCertifiedState = ViewBindings.findChildViewById(rootView, id);
      if (singleSimCertifiedState == null) {
        break missingId;
      }

      id = R.id.single_sim_icon;
      ImageView singleSimIcon = ViewBindings.findChildViewById(rootView, id);
      if (singleSimIcon == null) {
        break missingId;
      }

      id = R.id.single_sim_status;
      TextView singleSimStatus = ViewBindings.findChildViewById(rootView, id);
      if (singleSimStatus == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups succeed, so a root that is not a
      // BorderLinearLayout fails with ClassCastException only once every child has been found.
      return new LayoutRealnameCardBinding((BorderLinearLayout) rootView, cardTips, multiSim, sim1,
          sim1CertifiedState, sim1Icon, sim1Label, sim1Status, sim2, sim2CertifiedState, sim2Icon,
          sim2Label, sim2Status, sim3, sim3CertifiedState, sim3Icon, sim3Label, sim3Status,
          simCardArea, singleSim, singleSimCertifiedState, singleSimIcon, singleSimStatus);
    }
    // id still holds the ID whose lookup returned null, and getResourceName turns it into the
    // readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
