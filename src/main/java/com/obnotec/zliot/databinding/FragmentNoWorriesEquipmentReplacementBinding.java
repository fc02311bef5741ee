/*
 * Gives typed access to the views of the fragment_no_worries_equipment_replacement layout: a
 * LinearLayout root holding edit fields, clickable containers and text views. inflate builds the
 * tree and hands the root to bind, which resolves all eighteen required views in declaration
 * order. A binding is created only when every lookup succeeds, and the first absent view aborts
 * with an exception naming it. The fields are final and all come from the same root, so callers
 * read them without further lookups.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentNoWorriesEquipmentReplacementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnCopyAddress;

  @NonNull
  public final LinearLayout btnCustomer;

  @NonNull
  public final TextView btnSelectAddress;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final EditText etAddressDetail;

  @NonNull
  public final EditText etLogisticsNo;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etReason;

  @NonNull
  public final EditText etReceiver;

  @NonNull
  public final LinearLayout llPickArea;

  @NonNull
  public final LinearLayout llPickLogistics;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvArea;

  @NonNull
  public final TextView tvBusinessAddress;

  @NonNull
  public final TextView tvBusinessContact;

  @NonNull
  public final TextView tvDeviceImei;

  @NonNull
  public final TextView tvLogisticsWarn;

  @NonNull
  public final TextView tvPickLogistics;

  /**
   * The constructor is private, so instances come only from bind, which passes it views that have
   * already been checked for null.
   */
  private FragmentNoWorriesEquipmentReplacementBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnCopyAddress, @NonNull LinearLayout btnCustomer,
      @NonNull TextView btnSelectAddress, @NonNull TextView btnSubmit,
      @NonNull EditText etAddressDetail, @NonNull EditText etLogisticsNo, @NonNull EditText etPhone,
      @NonNull EditText etReason, @NonNull EditText etReceiver, @NonNull LinearLayout llPickArea,
      @NonNull LinearLayout llPickLogistics, @NonNull TitleBar titleBar, @NonNull TextView tvArea,
      @NonNull TextView tvBusinessAddress, @NonNull TextView tvBusinessContact,
      @NonNull TextView tvDeviceImei, @NonNull TextView tvLogisticsWarn,
      @NonNull TextView tvPickLogistics) {
    this.rootView = rootView;
    this.btnCopyAddress = btnCopyAddress;
    this.btnCustomer = btnCustomer;
    this.btnSelectAddress = btnSelectAddress;
    this.btnSubmit = btnSubmit;
    this.etAddressDetail = etAddressDetail;
    this.etLogisticsNo = etLogisticsNo;
    this.etPhone = etPhone;
    this.etReason = etReason;
    this.etReceiver = etReceiver;
    this.llPickArea = llPickArea;
    this.llPickLogistics = llPickLogistics;
    this.titleBar = titleBar;
    this.tvArea = tvArea;
    this.tvBusinessAddress = tvBusinessAddress;
    this.tvBusinessContact = tvBusinessContact;
    this.tvDeviceImei = tvDeviceImei;
    this.tvLogisticsWarn = tvLogisticsWarn;
    this.tvPickLogistics = tvPickLogistics;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoWorriesEquipmentReplacementBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root has no parent-derived layout params and must be
    // attached by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoWorriesEquipmentReplacementBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root rather than parent. Passing parent
    // still lets the root's layout attributes become LayoutParams. The later addView requires
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_no_worries_equipment_replacement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoWorriesEquipmentReplacementBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each step sets id before searching, so on a break id names exactly the view that failed. For
    // example, if etPhone is absent, the six lookups before it succeed and the seventh fails with
    // id at R.id.etPhone. The remaining eleven lookups are then skipped.
    missingId: {
      id = R.id.btnCopyAddress;
      LinearLayout btnCopyAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyAddress == null) {
        break missingId;
      }

      id = R.id.btnCustomer;
      LinearLayout btnCustomer = ViewBindings.findChildViewById(rootView, id);
      if (btnCustomer == null) {
        break missingId;
      }

      id = R.id.btnSelectAddress;
      TextView btnSelectAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectAddress == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.etAddressDetail;
      // findChildViewById is generic, so the declared type of the variable fixes the cast. A view
      // with this id but of another class fails here with a ClassCastException instead of
      // returning null.
      EditText etAddressDetail = ViewBindings.findChildViewById(rootView, id);
      if (etAddressDetail == null) {
        break missingId;
      }

      id = R.id.etLogisticsNo;
      EditText etLogisticsNo = ViewBindings.findChildViewById(rootView, id);
      if (etLogisticsNo == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.etReason;
      EditText etReason = ViewBindings.findChildViewById(rootView, id);
      if (etReason == null) {
        break missingId;
      }

      id = R.id.etReceiver;
      EditText etReceiver = ViewBindings.findChildViewById(rootView, id);
      if (etReceiver == null) {
        break missingId;
      }

      id = R.id.llPickArea;
      LinearLayout llPickArea = ViewBindings.findChildViewById(rootView, id);
      if (llPickArea == null) {
        break missingId;
      }

      id = R.id.llPickLogistics;
      LinearLayout llPickLogistics = ViewBindings.findChildViewById(rootView, id);
      if (llPickLogistics == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvArea;
      TextView tvArea = ViewBindings.findChildViewById(rootView, id);
      if (tvArea == null) {
        break missingId;
      }

      id = R.id.tvBusinessAddress;
      TextView tvBusinessAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvBusinessAddress == null) {
        break missingId;
      }

      id = R.id.tvBusinessContact;
      TextView tvBusinessContact = ViewBindings.findChildViewById(rootView, id);
      if (tvBusinessContact == null) {
        break missingId;
      }

      id = R.id.tvDeviceImei;
      TextView tvDeviceImei = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceImei == null) {
        break missingId;
      }

      id = R.id.tvLogisticsWarn;
      TextView tvLogisticsWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvLogisticsWarn == null) {
        break missingId;
      }

      id = R.id.tvPickLogistics;
      TextView tvPickLogistics = ViewBindings.findChildViewById(rootView, id);
      if (tvPickLogistics == null) {
        break missingId;
      }

      // Same-typed arguments, such as the five EditTexts or the many TextViews, could be swapped
      // without a compile error. This argument order must therefore track the constructor's
      // parameters exactly, or fields would point at the wrong views.
      return new FragmentNoWorriesEquipmentReplacementBinding((LinearLayout) rootView,
          btnCopyAddress, btnCustomer, btnSelectAddress, btnSubmit, etAddressDetail, etLogisticsNo,
          etPhone, etReason, etReceiver, llPickArea, llPickLogistics, titleBar, tvArea,
          tvBusinessAddress, tvBusinessContact, tvDeviceImei, tvLogisticsWarn, tvPickLogistics);
    }
    // Throwing a NullPointerException with the resource name makes a layout that lacks one of
    // these ids fail on the first bind, rather than leaving a null in a field marked NonNull.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
