/*
 * Binds the dialog_certify_province layout, whose LinearLayout root must hold eleven required
 * children, to typed fields. Callers go through inflate or bind. bind looks the IDs up in the
 * listed order and builds the object only when every one is present; otherwise it throws, naming
 * the first missing ID.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.button.LoadingButton;

public final class DialogCertifyProvinceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnConfirm and btnNext are typed as LoadingButton while btnPrev is a plain TextView. The
   * layout must declare each with a matching class, because bind assigns each lookup to a local of
   * that type.
   */
  @NonNull
  public final LoadingButton btnConfirm;

  @NonNull
  public final LoadingButton btnNext;

  @NonNull
  public final TextView btnPrev;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llPageDots;

  @NonNull
  public final LinearLayout llScreenConfirm;

  @NonNull
  public final LinearLayout llScreenSelect;

  @NonNull
  public final TextView tvConfirmProvince;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvWarn;

  /**
   * The layout element for vpProvince must be a ViewPager2 or a subclass for bind to succeed.
   */
  @NonNull
  public final ViewPager2 vpProvince;

  private DialogCertifyProvinceBinding(@NonNull LinearLayout rootView,
      @NonNull LoadingButton btnConfirm, @NonNull LoadingButton btnNext, @NonNull TextView btnPrev,
      @NonNull ImageView ivClose, @NonNull LinearLayout llPageDots,
      @NonNull LinearLayout llScreenConfirm, @NonNull LinearLayout llScreenSelect,
      @NonNull TextView tvConfirmProvince, @NonNull TextView tvLocation, @NonNull TextView tvWarn,
      @NonNull ViewPager2 vpProvince) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.ivClose = ivClose;
    this.llPageDots = llPageDots;
    this.llScreenConfirm = llScreenConfirm;
    this.llScreenSelect = llScreenSelect;
    this.tvConfirmProvince = tvConfirmProvince;
    this.tvLocation = tvLocation;
    this.tvWarn = tvWarn;
    this.vpProvince = vpProvince;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCertifyProvinceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCertifyProvinceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's LayoutParams from
    // parent without adding it. Any add comes next and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_certify_province, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches only beneath the returned root, so views elsewhere in parent are never
    // matched, even after attaching.
    return bind(root);
  }

  @NonNull
  public static DialogCertifyProvinceBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // These IDs use camelCase resource names such as btnConfirm, unlike the snake_case IDs of the
    // certification layout. Each R.id constant must match the layout's android:id exactly.
    missingId: {
      id = R.id.btnConfirm;
      LoadingButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnNext;
      LoadingButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnPrev;
      TextView btnPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llPageDots;
      LinearLayout llPageDots = ViewBindings.findChildViewById(rootView, id);
      if (llPageDots == null) {
        break missingId;
      }

      id = R.id.llScreenConfirm;
      LinearLayout llScreenConfirm = ViewBindings.findChildViewById(rootView, id);
      if (llScreenConfirm == null) {
        break missingId;
      }

      id = R.id.llScreenSelect;
      LinearLayout llScreenSelect = ViewBindings.findChildViewById(rootView, id);
      if (llScreenSelect == null) {
        break missingId;
      }

      id = R.id.tvConfirmProvince;
      TextView tvConfirmProvince = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmProvince == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvWarn;
      TextView tvWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      // vpProvince is looked up last, so a missing view pager is reported only if all ten earlier
      // IDs were found.
      id = R.id.vpProvince;
      ViewPager2 vpProvince = ViewBindings.findChildViewById(rootView, id);
      if (vpProvince == null) {
        break missingId;
      }

      // The cast to LinearLayout runs after the eleven child lookups succeed, so the root type is
      // checked last.
      return new DialogCertifyProvinceBinding((LinearLayout) rootView, btnConfirm, btnNext, btnPrev,
          ivClose, llPageDots, llScreenConfirm, llScreenSelect, tvConfirmProvince, tvLocation,
          tvWarn, vpProvince);
    }
    // The resource name of the failing ID goes into the message; if the ID is unknown to these
    // resources, getResourceName throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
