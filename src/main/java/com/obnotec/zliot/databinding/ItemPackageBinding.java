/*
 * Wraps the item_package layout so callers get typed references to its views instead of looking
 * each one up. Both inflate methods load the layout and pass its root to bind. bind searches for
 * each required child by id in a fixed order and throws as soon as one is missing. Only when every
 * child is found does it call the private constructor, so a successful call always yields an
 * object with every field set. Callers then use getRoot for the top view and fill the public
 * fields; nothing else is kept between calls.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.MyProgressLineView;
import com.obnotec.zliot.widget.MySpeedUpView;

/**
 * Holds one final reference per required child view. Each field is assigned once in the
 * constructor and is non-null, because bind checks every lookup before it builds an instance.
 */
public final class ItemPackageBinding implements ViewBinding {
  /**
   * The inflated root. It is kept private and handed out through getRoot, which narrows the
   * ViewBinding return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardPackage;

  @NonNull
  public final ImageView ivCollapse;

  @NonNull
  public final ImageView ivUpgradeIcon;

  @NonNull
  public final LinearLayout llCycleList;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout llTotalInfo;

  @NonNull
  public final LinearLayout llUpgrade;

  @NonNull
  public final LinearLayout llUsedFlow;

  /**
   * Bound to the view whose id is out_line, so this field name does not match the id used in the
   * layout.
   */
  @NonNull
  public final LinearLayout outLine;

  @NonNull
  public final MyProgressLineView progressFlow;

  @NonNull
  public final RecyclerView rvCycleList;

  @NonNull
  public final MySpeedUpView speedUpView;

  @NonNull
  public final TextView tvEffectiveImm;

  @NonNull
  public final TextView tvEffectiveStart;

  @NonNull
  public final TextView tvExpireTime;

  @NonNull
  public final TextView tvLeftoverFlow;

  @NonNull
  public final TextView tvLeftoverFlowLabel;

  @NonNull
  public final TextView tvPackageName;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvUpgrade;

  @NonNull
  public final TextView tvUsedFlow;

  @NonNull
  public final TextView tvUsedFlowLabel;

  /**
   * Private, so the only way to get an instance is bind, which has already checked every argument
   * for null; the constructor just stores the references.
   */
  private ItemPackageBinding(@NonNull LinearLayout rootView, @NonNull CardView cardPackage,
      @NonNull ImageView ivCollapse, @NonNull ImageView ivUpgradeIcon,
      @NonNull LinearLayout llCycleList, @NonNull LinearLayout llHeader,
      @NonNull LinearLayout llTotalInfo, @NonNull LinearLayout llUpgrade,
      @NonNull LinearLayout llUsedFlow, @NonNull LinearLayout outLine,
      @NonNull MyProgressLineView progressFlow, @NonNull RecyclerView rvCycleList,
      @NonNull MySpeedUpView speedUpView, @NonNull TextView tvEffectiveImm,
      @NonNull TextView tvEffectiveStart, @NonNull TextView tvExpireTime,
      @NonNull TextView tvLeftoverFlow, @NonNull TextView tvLeftoverFlowLabel,
      @NonNull TextView tvPackageName, @NonNull TextView tvStatus, @NonNull TextView tvUpgrade,
      @NonNull TextView tvUsedFlow, @NonNull TextView tvUsedFlowLabel) {
    this.rootView = rootView;
    this.cardPackage = cardPackage;
    this.ivCollapse = ivCollapse;
    this.ivUpgradeIcon = ivUpgradeIcon;
    this.llCycleList = llCycleList;
    this.llHeader = llHeader;
    this.llTotalInfo = llTotalInfo;
    this.llUpgrade = llUpgrade;
    this.llUsedFlow = llUsedFlow;
    this.outLine = outLine;
    this.progressFlow = progressFlow;
    this.rvCycleList = rvCycleList;
    this.speedUpView = speedUpView;
    this.tvEffectiveImm = tvEffectiveImm;
    this.tvEffectiveStart = tvEffectiveStart;
    this.tvExpireTime = tvExpireTime;
    this.tvLeftoverFlow = tvLeftoverFlow;
    this.tvLeftoverFlowLabel = tvLeftoverFlowLabel;
    this.tvPackageName = tvPackageName;
    this.tvStatus = tvStatus;
    this.tvUpgrade = tvUpgrade;
    this.tvUsedFlow = tvUsedFlow;
    this.tvUsedFlowLabel = tvUsedFlowLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPackageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with attach false, even when a parent is given. The parent
    // still supplies layout params, and the inflater returns the layout's own root rather than the
    // parent, which is what bind needs.
    View root = inflater.inflate(R.layout.item_package, parent, false);
    // When attachToParent is true, parent must be non-null, because it is dereferenced here before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPackageBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // missing.
    int id;
    // Labeled block: each failed lookup breaks out to the error path after it. The block ends in a
    // return, so the throw below is reached only through a break.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so only the first absent view
      // is reported even when several are missing.
      id = R.id.cardPackage;
      CardView cardPackage = ViewBindings.findChildViewById(rootView, id);
      if (cardPackage == null) {
        break missingId;
      }

      id = R.id.ivCollapse;
      ImageView ivCollapse = ViewBindings.findChildViewById(rootView, id);
      if (ivCollapse == null) {
        break missingId;
      }

      id = R.id.ivUpgradeIcon;
      ImageView ivUpgradeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivUpgradeIcon == null) {
        break missingId;
      }

      id = R.id.llCycleList;
      LinearLayout llCycleList = ViewBindings.findChildViewById(rootView, id);
      if (llCycleList == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.llTotalInfo;
      LinearLayout llTotalInfo = ViewBindings.findChildViewById(rootView, id);
      if (llTotalInfo == null) {
        break missingId;
      }

      id = R.id.llUpgrade;
      LinearLayout llUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (llUpgrade == null) {
        break missingId;
      }

      id = R.id.llUsedFlow;
      LinearLayout llUsedFlow = ViewBindings.findChildViewById(rootView, id);
      if (llUsedFlow == null) {
        break missingId;
      }

      // The id looked up here is out_line, while the local variable and field are named outLine.
      id = R.id.out_line;
      LinearLayout outLine = ViewBindings.findChildViewById(rootView, id);
      if (outLine == null) {
        break missingId;
      }

      id = R.id.progressFlow;
      MyProgressLineView progressFlow = ViewBindings.findChildViewById(rootView, id);
      if (progressFlow == null) {
        break missingId;
      }

      id = R.id.rvCycleList;
      RecyclerView rvCycleList = ViewBindings.findChildViewById(rootView, id);
      if (rvCycleList == null) {
        break missingId;
      }

      id = R.id.speedUpView;
      MySpeedUpView speedUpView = ViewBindings.findChildViewById(rootView, id);
      if (speedUpView == null) {
        break missingId;
      }

      id = R.id.tvEffectiveImm;
      TextView tvEffectiveImm = ViewBindings.findChildViewById(rootView, id);
      if (tvEffectiveImm == null) {
        break missingId;
      }

      id = R.id.tvEffectiveStart;
      TextView tvEffectiveStart = ViewBindings.findChildViewById(rootView, id);
      if (tvEffectiveStart == null) {
        break missingId;
      }

      id = R.id.tvExpireTime;
      TextView tvExpireTime = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireTime == null) {
        break missingId;
      }

      id = R.id.tvLeftoverFlow;
      TextView tvLeftoverFlow = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftoverFlow == null) {
        break missingId;
      }

      id = R.id.tvLeftoverFlowLabel;
      TextView tvLeftoverFlowLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftoverFlowLabel == null) {
        break missingId;
      }

      id = R.id.tvPackageName;
      TextView tvPackageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageName == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvUpgrade;
      TextView tvUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgrade == null) {
        break missingId;
      }

      id = R.id.tvUsedFlow;
      TextView tvUsedFlow = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedFlow == null) {
        break missingId;
      }

      id = R.id.tvUsedFlowLabel;
      TextView tvUsedFlowLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedFlowLabel == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Any other root type fails here with
      // a ClassCastException, not with the missing-view error.
      return new ItemPackageBinding((LinearLayout) rootView, cardPackage, ivCollapse, ivUpgradeIcon,
          llCycleList, llHeader, llTotalInfo, llUpgrade, llUsedFlow, outLine, progressFlow,
          rvCycleList, speedUpView, tvEffectiveImm, tvEffectiveStart, tvExpireTime, tvLeftoverFlow,
          tvLeftoverFlowLabel, tvPackageName, tvStatus, tvUpgrade, tvUsedFlow, tvUsedFlowLabel);
    }
    // Example: if tvStatus is absent, id is still R.id.tvStatus when control arrives here.
    // getResourceName gives the full name in package:id/entry form, and the message is "Missing
    // required view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
