/*
 * Holds typed references into the fragment_free_traffic layout, whose root is a FrameLayout.
 * inflate builds the tree and passes the root to bind. bind finds eight descendants by id in order
 * and constructs the binding only when none is missing; otherwise it throws a NullPointerException
 * that names the first absent id. The button, list, title bar and text views are then read through
 * the final fields.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.button.LoadingButton;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentFreeTrafficBinding implements ViewBinding {
  /**
   * Typed FrameLayout because bind casts its argument to that type; getRoot returns it unchanged.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LoadingButton btnWatchAd;

  @NonNull
  public final LinearLayout llEnergy;

  @NonNull
  public final RecyclerView rvActivities;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvEnergyCount;

  @NonNull
  public final TextView tvEnergyLabel;

  @NonNull
  public final TextView tvNoData;

  @NonNull
  public final TextView tvRule;

  private FragmentFreeTrafficBinding(@NonNull FrameLayout rootView,
      @NonNull LoadingButton btnWatchAd, @NonNull LinearLayout llEnergy,
      @NonNull RecyclerView rvActivities, @NonNull TitleBar titleBar,
      @NonNull TextView tvEnergyCount, @NonNull TextView tvEnergyLabel,
      @NonNull TextView tvNoData, @NonNull TextView tvRule) {
    this.rootView = rootView;
    this.btnWatchAd = btnWatchAd;
    this.llEnergy = llEnergy;
    this.rvActivities = rvActivities;
    this.titleBar = titleBar;
    this.tvEnergyCount = tvEnergyCount;
    this.tvEnergyLabel = tvEnergyLabel;
    this.tvNoData = tvNoData;
    this.tvRule = tvRule;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFreeTrafficBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived LayoutParams and its layout_
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFreeTrafficBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so the returned view is the new root; attaching through the
    // inflater would return parent instead, and bind would search that.
    View root = inflater.inflate(R.layout.fragment_free_traffic, parent, false);
    if (attachToParent) {
      // Here parent must be non-null; attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFreeTrafficBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Each break skips the constructor and leaves id on the lookup that failed, which the code
    // after the block turns into the message.
    missingId: {
      id = R.id.btnWatchAd;
      LoadingButton btnWatchAd = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchAd == null) {
        break missingId;
      }

      id = R.id.llEnergy;
      LinearLayout llEnergy = ViewBindings.findChildViewById(rootView, id);
      if (llEnergy == null) {
        break missingId;
      }

      id = R.id.rvActivities;
      // A view with the rvActivities id that is not a RecyclerView makes this assignment throw
      // ClassCastException, since the generic lookup is cast to the declared type.
      RecyclerView rvActivities = ViewBindings.findChildViewById(rootView, id);
      if (rvActivities == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvEnergyCount;
      TextView tvEnergyCount = ViewBindings.findChildViewById(rootView, id);
      if (tvEnergyCount == null) {
        break missingId;
      }

      id = R.id.tvEnergyLabel;
      TextView tvEnergyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEnergyLabel == null) {
        break missingId;
      }

      id = R.id.tvNoData;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      id = R.id.tvRule;
      TextView tvRule = ViewBindings.findChildViewById(rootView, id);
      if (tvRule == null) {
        break missingId;
      }

      // Casts the argument itself; a view passed to bind that is not a FrameLayout throws
      // ClassCastException here, after the lookups.
      return new FragmentFreeTrafficBinding((FrameLayout) rootView, btnWatchAd, llEnergy,
          rvActivities, titleBar, tvEnergyCount, tvEnergyLabel, tvNoData, tvRule);
    }
    // If btnWatchAd is absent, id is still R.id.btnWatchAd, no later id is checked, and the
    // message carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
