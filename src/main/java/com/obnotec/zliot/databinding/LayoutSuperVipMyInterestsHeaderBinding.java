/*
 * Binds the header layout of a super VIP interests list, a LinearLayout root with a Space and a
 * tips TextView. inflate produces the root and bind finds the two children by ID, building the
 * binding only when both exist. The fields then give callers direct access to the tips text and
 * the top spacer.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class LayoutSuperVipMyInterestsHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Space spaceListTop;

  @NonNull
  public final TextView tvTips;

  private LayoutSuperVipMyInterestsHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull Space spaceListTop, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.spaceListTop = spaceListTop;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSuperVipMyInterestsHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSuperVipMyInterestsHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the header take the parent's layout
    // params; a caller that needs it attached passes true and a non-null parent.
    View root = inflater.inflate(R.layout.layout_super_vip_my_interests_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSuperVipMyInterestsHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The Space is checked before tvTips, so if both are missing the message names spaceListTop.
      id = R.id.spaceListTop;
      Space spaceListTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceListTop == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed, so a root of another
      // type fails here with ClassCastException, not with the missing-view message.
      return new LayoutSuperVipMyInterestsHeaderBinding((LinearLayout) rootView, spaceListTop,
          tvTips);
    }
    // Runs only after a break, with id holding the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
