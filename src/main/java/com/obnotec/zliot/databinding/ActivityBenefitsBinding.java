/*
 * Binds the benefits layout: a FrameLayout root with a loading button for watching an ad, a
 * background image, rule and section LinearLayouts, a TitleBar, and energy and rules text views.
 * bind checks eight children by id in a fixed order. It either returns a binding holding all of
 * them or throws, naming the first one missing. inflate only builds the tree and hands it to bind.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.button.LoadingButton;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class ActivityBenefitsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LoadingButton btnWatchAd;

  @NonNull
  public final ImageView ivBenefitsPageBg;

  @NonNull
  public final LinearLayout llRules;

  @NonNull
  public final LinearLayout llSections;

  @NonNull
  public final LinearLayout llSectionsPanel;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvEnergy;

  @NonNull
  public final TextView tvRules;

  private ActivityBenefitsBinding(@NonNull FrameLayout rootView, @NonNull LoadingButton btnWatchAd,
      @NonNull ImageView ivBenefitsPageBg, @NonNull LinearLayout llRules,
      @NonNull LinearLayout llSections, @NonNull LinearLayout llSectionsPanel,
      @NonNull TitleBar titleBar, @NonNull TextView tvEnergy, @NonNull TextView tvRules) {
    this.rootView = rootView;
    this.btnWatchAd = btnWatchAd;
    this.ivBenefitsPageBg = ivBenefitsPageBg;
    this.llRules = llRules;
    this.llSections = llSections;
    this.llSectionsPanel = llSectionsPanel;
    this.titleBar = titleBar;
    this.tvEnergy = tvEnergy;
    this.tvRules = tvRules;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBenefitsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the caller adds getRoot to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBenefitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params here; attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.activity_benefits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBenefitsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnWatchAd;
      // The lookups do not depend on each other, so their order only decides which id is reported
      // when several are missing.
      LoadingButton btnWatchAd = ViewBindings.findChildViewById(rootView, id);
      if (btnWatchAd == null) {
        break missingId;
      }

      id = R.id.ivBenefitsPageBg;
      ImageView ivBenefitsPageBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBenefitsPageBg == null) {
        break missingId;
      }

      id = R.id.llRules;
      LinearLayout llRules = ViewBindings.findChildViewById(rootView, id);
      if (llRules == null) {
        break missingId;
      }

      id = R.id.llSections;
      LinearLayout llSections = ViewBindings.findChildViewById(rootView, id);
      if (llSections == null) {
        break missingId;
      }

      id = R.id.llSectionsPanel;
      LinearLayout llSectionsPanel = ViewBindings.findChildViewById(rootView, id);
      if (llSectionsPanel == null) {
        break missingId;
      }

      id = R.id.titleBar;
      // If the view with this id is not a TitleBar, the assignment throws ClassCastException.
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvEnergy;
      TextView tvEnergy = ViewBindings.findChildViewById(rootView, id);
      if (tvEnergy == null) {
        break missingId;
      }

      id = R.id.tvRules;
      TextView tvRules = ViewBindings.findChildViewById(rootView, id);
      if (tvRules == null) {
        break missingId;
      }

      // The cast needs the layout's top view to be a FrameLayout.
      return new ActivityBenefitsBinding((FrameLayout) rootView, btnWatchAd, ivBenefitsPageBg,
          llRules, llSections, llSectionsPanel, titleBar, tvEnergy, tvRules);
    }
    // For example, if llRules and tvEnergy are both absent, the block is left at llRules, and the
    // message gives the resource name of R.id.llRules.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
