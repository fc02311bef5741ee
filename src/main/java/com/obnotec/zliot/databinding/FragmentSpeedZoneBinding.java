/*
 * Binds the fragment_speed_zone layout, whose root is a RelativeLayout, and exposes ten required
 * child views as final fields. Inflation goes through inflate and then bind. bind finds every
 * child by id and throws naming the first one absent; otherwise it builds the instance through the
 * private constructor. Because bind casts the root to RelativeLayout, a root of another type fails
 * with a ClassCastException.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentSpeedZoneBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Here btnPay is bound as a LinearLayout, so the view with id btnPay must be a LinearLayout or a
   * subclass, and no TextView methods are available on it.
   */
  @NonNull
  public final LinearLayout btnPay;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final LinearLayout llDiscount;

  @NonNull
  public final ProgressBar progressLoading;

  /**
   * Both RecyclerViews are only found and stored; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView rvPackages;

  @NonNull
  public final RecyclerView rvTimes;

  /**
   * R.id.titleBar is also looked up by other bindings; each bind searches only its own rootView,
   * so the shared id does not mix up views across layouts.
   */
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvDiscountPercent;

  @NonNull
  public final TextView tvPayMoney;

  @NonNull
  public final TextView tvSaleMoney;

  /**
   * Private, so instances come only from bind after all ten lookups have passed.
   */
  private FragmentSpeedZoneBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout btnPay, @NonNull ImageView ivBg, @NonNull LinearLayout llDiscount,
      @NonNull ProgressBar progressLoading, @NonNull RecyclerView rvPackages,
      @NonNull RecyclerView rvTimes, @NonNull TitleBar titleBar,
      @NonNull TextView tvDiscountPercent, @NonNull TextView tvPayMoney,
      @NonNull TextView tvSaleMoney) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.ivBg = ivBg;
    this.llDiscount = llDiscount;
    this.progressLoading = progressLoading;
    this.rvPackages = rvPackages;
    this.rvTimes = rvTimes;
    this.titleBar = titleBar;
    this.tvDiscountPercent = tvDiscountPercent;
    this.tvPayMoney = tvPayMoney;
    this.tvSaleMoney = tvSaleMoney;
  }

  /**
   * Typed as RelativeLayout, matching the cast in bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpeedZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes from the XML are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpeedZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; when parent is given, it only supplies the type of the root's layout
    // params.
    View root = inflater.inflate(R.layout.fragment_speed_zone, parent, false);
    // Adding the root by hand requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If rootView is not a ViewGroup, findChildViewById returns null for every id, so the error
   * names btnPay, the first lookup.
   */
  @NonNull
  public static FragmentSpeedZoneBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnPay;
      LinearLayout btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.llDiscount;
      LinearLayout llDiscount = ViewBindings.findChildViewById(rootView, id);
      if (llDiscount == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.rvPackages;
      RecyclerView rvPackages = ViewBindings.findChildViewById(rootView, id);
      if (rvPackages == null) {
        break missingId;
      }

      id = R.id.rvTimes;
      RecyclerView rvTimes = ViewBindings.findChildViewById(rootView, id);
      if (rvTimes == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvDiscountPercent;
      TextView tvDiscountPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountPercent == null) {
        break missingId;
      }

      id = R.id.tvPayMoney;
      TextView tvPayMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvPayMoney == null) {
        break missingId;
      }

      id = R.id.tvSaleMoney;
      TextView tvSaleMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvSaleMoney == null) {
        break missingId;
      }

      return new FragmentSpeedZoneBinding((RelativeLayout) rootView, btnPay, ivBg, llDiscount,
          progressLoading, rvPackages, rvTimes, titleBar, tvDiscountPercent, tvPayMoney,
          tvSaleMoney);
    }
    // Reached only through a break; getResourceName gives the full package:id/name form of the
    // failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
