/*
 * Gives typed access to the views of the new-user step-3 layout: discount cards, three package
 * cards, section containers and the confirm and skip controls. Callers either inflate the layout
 * through inflate, or wrap an existing view tree through bind. Both paths end in bind. bind looks
 * up every required ID in a fixed order and passes the found views to the private constructor. The
 * three package slots are wrapped in their own package-card bindings, so callers reach card
 * contents through includePackage1 to includePackage3 rather than through raw views. If any ID is
 * absent, bind throws instead of returning a partial object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.button.LoadingButton;

/**
 * Every field is final and set once by the constructor, which only bind calls. A held instance
 * therefore always has all twenty views present.
 */
public final class IncludeAddDeviceStep3NewUserBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoadingButton btnConfirmStep3NewUser;

  @NonNull
  public final FrameLayout cardDiscount1;

  @NonNull
  public final FrameLayout cardDiscount2;

  @NonNull
  public final LinearLayout cardMorePackages;

  /**
   * The three package fields hold bindings of the same card layout, one per slot. Their inner
   * views, such as tvPrice, are found under each slot's own root, so equal inner IDs in the three
   * cards do not clash.
   */
  @NonNull
  public final IncludeAddDeviceStep3PackageCardBinding includePackage1;

  @NonNull
  public final IncludeAddDeviceStep3PackageCardBinding includePackage2;

  @NonNull
  public final IncludeAddDeviceStep3PackageCardBinding includePackage3;

  @NonNull
  public final LinearLayout llDiscountSection;

  @NonNull
  public final LinearLayout llDiscountTips;

  @NonNull
  public final LinearLayout llPackageSection;

  @NonNull
  public final TextView tvDiscountAmount1;

  @NonNull
  public final TextView tvDiscountAmount2;

  @NonNull
  public final TextView tvDiscountDesc1;

  @NonNull
  public final TextView tvDiscountDesc2;

  @NonNull
  public final TextView tvDiscountTag1;

  @NonNull
  public final TextView tvDiscountTag2;

  @NonNull
  public final TextView tvDiscountTip;

  @NonNull
  public final TextView tvPackageSectionTitle;

  @NonNull
  public final TextView tvSkipStep3NewUser;

  /**
   * Private, so the only way to get an instance is through bind or the inflate methods, and each
   * of these checks every view first.
   */
  private IncludeAddDeviceStep3NewUserBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingButton btnConfirmStep3NewUser, @NonNull FrameLayout cardDiscount1,
      @NonNull FrameLayout cardDiscount2, @NonNull LinearLayout cardMorePackages,
      @NonNull IncludeAddDeviceStep3PackageCardBinding includePackage1,
      @NonNull IncludeAddDeviceStep3PackageCardBinding includePackage2,
      @NonNull IncludeAddDeviceStep3PackageCardBinding includePackage3,
      @NonNull LinearLayout llDiscountSection, @NonNull LinearLayout llDiscountTips,
      @NonNull LinearLayout llPackageSection, @NonNull TextView tvDiscountAmount1,
      @NonNull TextView tvDiscountAmount2, @NonNull TextView tvDiscountDesc1,
      @NonNull TextView tvDiscountDesc2, @NonNull TextView tvDiscountTag1,
      @NonNull TextView tvDiscountTag2, @NonNull TextView tvDiscountTip,
      @NonNull TextView tvPackageSectionTitle, @NonNull TextView tvSkipStep3NewUser) {
    this.rootView = rootView;
    this.btnConfirmStep3NewUser = btnConfirmStep3NewUser;
    this.cardDiscount1 = cardDiscount1;
    this.cardDiscount2 = cardDiscount2;
    this.cardMorePackages = cardMorePackages;
    this.includePackage1 = includePackage1;
    this.includePackage2 = includePackage2;
    this.includePackage3 = includePackage3;
    this.llDiscountSection = llDiscountSection;
    this.llDiscountTips = llDiscountTips;
    this.llPackageSection = llPackageSection;
    this.tvDiscountAmount1 = tvDiscountAmount1;
    this.tvDiscountAmount2 = tvDiscountAmount2;
    this.tvDiscountDesc1 = tvDiscountDesc1;
    this.tvDiscountDesc2 = tvDiscountDesc2;
    this.tvDiscountTag1 = tvDiscountTag1;
    this.tvDiscountTag2 = tvDiscountTag2;
    this.tvDiscountTip = tvDiscountTip;
    this.tvPackageSectionTitle = tvPackageSectionTitle;
    this.tvSkipStep3NewUser = tvSkipStep3NewUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so LayoutInflater has nothing to build layout params from, and the root's
   * layout_ attributes are not applied until the view is added somewhere.
   */
  @NonNull
  public static IncludeAddDeviceStep3NewUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeAddDeviceStep3NewUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout root and not the
    // parent. The parent, when given, still supplies layout params. Attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.include_add_device_step3_new_user, parent, false);
    // With attachToParent true the parent must be non-null, otherwise addView fails with a
    // NullPointerException. The view is added before bind runs, so a bind failure leaves it
    // already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeAddDeviceStep3NewUserBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that after a break it still names the view that
    // was not found.
    int id;
    // Every failed lookup breaks out of this labeled block, which skips the return and falls
    // through to the exception below.
    missingId: {
      // Lookups run in the same order as the fields, and the first missing view stops the scan.
      // Views after it are not checked.
      id = R.id.btnConfirmStep3NewUser;
      LoadingButton btnConfirmStep3NewUser = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmStep3NewUser == null) {
        break missingId;
      }

      id = R.id.cardDiscount1;
      FrameLayout cardDiscount1 = ViewBindings.findChildViewById(rootView, id);
      if (cardDiscount1 == null) {
        break missingId;
      }

      id = R.id.cardDiscount2;
      FrameLayout cardDiscount2 = ViewBindings.findChildViewById(rootView, id);
      if (cardDiscount2 == null) {
        break missingId;
      }

      id = R.id.cardMorePackages;
      LinearLayout cardMorePackages = ViewBindings.findChildViewById(rootView, id);
      if (cardMorePackages == null) {
        break missingId;
      }

      // Each include slot is found as a plain View and then bound at once, on the next line.
      id = R.id.includePackage1;
      View includePackage1 = ViewBindings.findChildViewById(rootView, id);
      if (includePackage1 == null) {
        break missingId;
      }
      // If the card is found but lacks one of its own children, the nested bind throws its own
      // exception naming that inner ID. That happens before the remaining outer IDs are checked.
      IncludeAddDeviceStep3PackageCardBinding binding_includePackage1 = IncludeAddDeviceStep3PackageCardBinding.bind(includePackage1);

      id = R.id.includePackage2;
      View includePackage2 = ViewBindings.findChildViewById(rootView, id);
      if (includePackage2 == null) {
        break missingId;
      }
      IncludeAddDeviceStep3PackageCardBinding binding_includePackage2 = IncludeAddDeviceStep3PackageCardBinding.bind(includePackage2);

      id = R.id.includePackage3;
      View includePackage3 = ViewBindings.findChildViewById(rootView, id);
      if (includePackage3 == null) {
        break missingId;
      }
      IncludeAddDeviceStep3PackageCardBinding binding_includePackage3 = IncludeAddDeviceStep3PackageCardBinding.bind(includePackage3);

      id = R.id.llDiscountSection;
      LinearLayout llDiscountSection = ViewBindings.findChildViewById(rootView, id);
      if (llDiscountSection == null) {
        break missingId;
      }

      id = R.id.llDiscountTips;
      LinearLayout llDiscountTips = ViewBindings.findChildViewById(rootView, id);
      if (llDiscountTips == null) {
        break missingId;
      }

      id = R.id.llPackageSection;
      LinearLayout llPackageSection = ViewBindings.findChildViewById(rootView, id);
      if (llPackageSection == null) {
        break missingId;
      }

      id = R.id.tvDiscountAmount1;
      TextView tvDiscountAmount1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountAmount1 == null) {
        break missingId;
      }

      id = R.id.tvDiscountAmount2;
      TextView tvDiscountAmount2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountAmount2 == null) {
        break missingId;
      }

      id = R.id.tvDiscountDesc1;
      TextView tvDiscountDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountDesc1 == null) {
        break missingId;
      }

      id = R.id.tvDiscountDesc2;
      TextView tvDiscountDesc2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountDesc2 == null) {
        break missingId;
      }

      id = R.id.tvDiscountTag1;
      TextView tvDiscountTag1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountTag1 == null) {
        break missingId;
      }

      id = R.id.tvDiscountTag2;
      TextView tvDiscountTag2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountTag2 == null) {
        break missingId;
      }

      id = R.id.tvDiscountTip;
      TextView tvDiscountTip = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountTip == null) {
        break missingId;
      }

      id = R.id.tvPackageSectionTitle;
      TextView tvPackageSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageSectionTitle == null) {
        break missingId;
      }

      id = R.id.tvSkipStep3NewUser;
      TextView tvSkipStep3NewUser = ViewBindings.findChildViewById(rootView, id);
      if (tvSkipStep3NewUser == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all lookups succeed, so a root of another type
      // passes every check and then throws ClassCastException here.
      return new IncludeAddDeviceStep3NewUserBinding((LinearLayout) rootView,
          btnConfirmStep3NewUser, cardDiscount1, cardDiscount2, cardMorePackages,
          binding_includePackage1, binding_includePackage2, binding_includePackage3,
          llDiscountSection, llDiscountTips, llPackageSection, tvDiscountAmount1,
          tvDiscountAmount2, tvDiscountDesc1, tvDiscountDesc2, tvDiscountTag1, tvDiscountTag2,
          tvDiscountTip, tvPackageSectionTitle, tvSkipStep3NewUser);
    }
    // Example: if cardDiscount2 returns null, id still equals R.id.cardDiscount2. getResourceName
    // turns that into its full package:type/name form, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
