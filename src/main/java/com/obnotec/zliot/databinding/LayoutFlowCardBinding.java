/*
 * Binds the flow-card layout: inflate builds R.layout.layout_flow_card and passes its root to
 * bind, which finds six child views by id and hands them, along with the root cast to
 * BorderLinearLayout, to the private constructor. All six children are required, and the first one
 * not found stops binding with a NullPointerException naming its id, so an instance always has
 * every field set. The children mix a platform TextView with project view types and ShadowLayout
 * from the net.orandja.shadowlayout library, and each lookup's result is taken as its declared
 * type without a runtime check until assignment.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.weiget.FlowAnimationView;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;
import com.obnotec.zliot.widget.layout.BorderRelativeLayout;
import com.obnotec.zliot.widget.text.MultiShadowTextView;

import net.orandja.shadowlayout.ShadowLayout;

public final class LayoutFlowCardBinding implements ViewBinding {
  /**
   * Same object passed to bind; btnRecharge is a separate child, since child lookups never match
   * the root.
   */
  @NonNull
  private final BorderLinearLayout rootView;

  @NonNull
  public final BorderLinearLayout btnRecharge;

  @NonNull
  public final FlowAnimationView flowAnimationView;

  @NonNull
  public final ShadowLayout flowCircleShadowOuter;

  @NonNull
  public final BorderRelativeLayout flowCircleWrap;

  @NonNull
  public final MultiShadowTextView flowPercent;

  @NonNull
  public final TextView flowRemaining;

  private LayoutFlowCardBinding(@NonNull BorderLinearLayout rootView,
      @NonNull BorderLinearLayout btnRecharge, @NonNull FlowAnimationView flowAnimationView,
      @NonNull ShadowLayout flowCircleShadowOuter, @NonNull BorderRelativeLayout flowCircleWrap,
      @NonNull MultiShadowTextView flowPercent, @NonNull TextView flowRemaining) {
    this.rootView = rootView;
    this.btnRecharge = btnRecharge;
    this.flowAnimationView = flowAnimationView;
    this.flowCircleShadowOuter = flowCircleShadowOuter;
    this.flowCircleWrap = flowCircleWrap;
    this.flowPercent = flowPercent;
    this.flowRemaining = flowRemaining;
  }

  /**
   * Returns the root as BorderLinearLayout rather than View, so no cast is needed to use its own
   * members.
   */
  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFlowCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; the root is added to parent below only when attachToParent is
   * true, which needs a non-null parent.
   */
  @NonNull
  public static LayoutFlowCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_flow_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order decides only which id the exception reports when several are missing; for
   * example, with both flow_percent and flow_remaining absent, the message names flow_percent. A
   * view found under an id but of another type throws ClassCastException at its assignment
   * instead.
   */
  @NonNull
  public static LayoutFlowCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.btn_recharge;
      BorderLinearLayout btnRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnRecharge == null) {
        break missingId;
      }

      id = R.id.flow_animation_view;
      FlowAnimationView flowAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (flowAnimationView == null) {
        break missingId;
      }

      id = R.id.flow_circle_shadow_outer;
      ShadowLayout flowCircleShadowOuter = ViewBindings.findChildViewById(rootView, id);
      if (flowCircleShadowOuter == null) {
        break missingId;
      }

      id = R.id.flow_circle_wrap;
      BorderRelativeLayout flowCircleWrap = ViewBindings.findChildViewById(rootView, id);
      if (flowCircleWrap == null) {
        break missingId;
      }

      id = R.id.flow_percent;
      MultiShadowTextView flowPercent = ViewBindings.findChildViewById(rootView, id);
      if (flowPercent == null) {
        break missingId;
      }

      id = R.id.flow_remaining;
      TextView flowRemaining = ViewBindings.findChildViewById(rootView, id);
      if (flowRemaining == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a BorderLinearLayout or a subclass; any
      // other root throws ClassCastException here after all six lookups have passed.
      return new LayoutFlowCardBinding((BorderLinearLayout) rootView, btnRecharge,
          flowAnimationView, flowCircleShadowOuter, flowCircleWrap, flowPercent, flowRemaining);
    }
    // Reached only by a break; getResourceName turns the failing numeric id into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
