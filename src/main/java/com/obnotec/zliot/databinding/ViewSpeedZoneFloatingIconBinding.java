/*
 * Wraps the view_speed_zone_floating_icon layout, whose root is a ShadowLayout, in a holder with
 * nine final fields: six numbered image views, a FrameLayout content area, a label and a halo
 * view. inflate builds the tree and hands its root to bind, which resolves the nine ids in
 * declaration order. Each failed lookup breaks out with its id still stored, and that id ends up
 * in a NullPointerException instead of a holder.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

import net.orandja.shadowlayout.ShadowLayout;

public final class ViewSpeedZoneFloatingIconBinding implements ViewBinding {
  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final ImageView ivSpeedZoneFloat1;

  @NonNull
  public final ImageView ivSpeedZoneFloat2;

  @NonNull
  public final ImageView ivSpeedZoneFloat3;

  @NonNull
  public final ImageView ivSpeedZoneFloat4;

  @NonNull
  public final ImageView ivSpeedZoneFloat5;

  @NonNull
  public final ImageView ivSpeedZoneFloat6;

  @NonNull
  public final FrameLayout speedZoneFloatingContent;

  @NonNull
  public final TextView tvSpeedZoneFloatingLabel;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the binding.
   */
  @NonNull
  public final View vSpeedZoneFloatingHalo;

  /**
   * Only bind calls this, once every lookup has returned non-null, so no field of a constructed
   * holder is null.
   */
  private ViewSpeedZoneFloatingIconBinding(@NonNull ShadowLayout rootView,
      @NonNull ImageView ivSpeedZoneFloat1, @NonNull ImageView ivSpeedZoneFloat2,
      @NonNull ImageView ivSpeedZoneFloat3, @NonNull ImageView ivSpeedZoneFloat4,
      @NonNull ImageView ivSpeedZoneFloat5, @NonNull ImageView ivSpeedZoneFloat6,
      @NonNull FrameLayout speedZoneFloatingContent, @NonNull TextView tvSpeedZoneFloatingLabel,
      @NonNull View vSpeedZoneFloatingHalo) {
    this.rootView = rootView;
    this.ivSpeedZoneFloat1 = ivSpeedZoneFloat1;
    this.ivSpeedZoneFloat2 = ivSpeedZoneFloat2;
    this.ivSpeedZoneFloat3 = ivSpeedZoneFloat3;
    this.ivSpeedZoneFloat4 = ivSpeedZoneFloat4;
    this.ivSpeedZoneFloat5 = ivSpeedZoneFloat5;
    this.ivSpeedZoneFloat6 = ivSpeedZoneFloat6;
    this.speedZoneFloatingContent = speedZoneFloatingContent;
    this.tvSpeedZoneFloatingLabel = tvSpeedZoneFloatingLabel;
    this.vSpeedZoneFloatingHalo = vSpeedZoneFloatingHalo;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSpeedZoneFloatingIconBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSpeedZoneFloatingIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_speed_zone_floating_icon, parent, false);
    // Attaching here rather than inside the inflate call means bind always receives the inflated
    // root itself, not the parent; parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSpeedZoneFloatingIconBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Example: if only ivSpeedZoneFloat6 is absent, the first five lookups succeed, the sixth
      // breaks with id equal to R.id.ivSpeedZoneFloat6, and the remaining three are never tried.
      id = R.id.ivSpeedZoneFloat1;
      // The result is cast to the declared type on assignment, so a view with this id but another
      // class fails with ClassCastException rather than the missing-view error.
      ImageView ivSpeedZoneFloat1 = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedZoneFloat1 == null) {
        break missingId;
      }

      id = R.id.ivSpeedZoneFloat2;
      ImageView ivSpeedZoneFloat2 = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedZoneFloat2 == null) {
        break missingId;
      }

      id = R.id.ivSpeedZoneFloat3;
      ImageView ivSpeedZoneFloat3 = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedZoneFloat3 == null) {
        break missingId;
      }

      id = R.id.ivSpeedZoneFloat4;
      ImageView ivSpeedZoneFloat4 = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedZoneFloat4 == null) {
        break missingId;
      }

      id = R.id.ivSpeedZoneFloat5;
      ImageView ivSpeedZoneFloat5 = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedZoneFloat5 == null) {
        break missingId;
      }

      id = R.id.ivSpeedZoneFloat6;
      ImageView ivSpeedZoneFloat6 = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedZoneFloat6 == null) {
        break missingId;
      }

      id = R.id.speedZoneFloatingContent;
      FrameLayout speedZoneFloatingContent = ViewBindings.findChildViewById(rootView, id);
      if (speedZoneFloatingContent == null) {
        break missingId;
      }

      id = R.id.tvSpeedZoneFloatingLabel;
      TextView tvSpeedZoneFloatingLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedZoneFloatingLabel == null) {
        break missingId;
      }

      id = R.id.vSpeedZoneFloatingHalo;
      View vSpeedZoneFloatingHalo = ViewBindings.findChildViewById(rootView, id);
      if (vSpeedZoneFloatingHalo == null) {
        break missingId;
      }

      // The root cast runs last, so a root that is not a ShadowLayout fails only after all nine
      // children were found.
      return new ViewSpeedZoneFloatingIconBinding((ShadowLayout) rootView, ivSpeedZoneFloat1,
          ivSpeedZoneFloat2, ivSpeedZoneFloat3, ivSpeedZoneFloat4, ivSpeedZoneFloat5,
          ivSpeedZoneFloat6, speedZoneFloatingContent, tvSpeedZoneFloatingLabel,
          vSpeedZoneFloatingHalo);
    }
    // Resolves the stored id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
