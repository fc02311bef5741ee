/*
 * Binds a panel layout containing TextViews, LinearLayout rows, a ShadowLayout, plain divider
 * Views, a LoadingButton and two included sub-layouts. inflate creates the layout and calls bind.
 * bind finds seventeen children by ID in a fixed order and wraps each included sub-layout by
 * handing its view to that sub-layout's own bind. It then builds the object from eighteen child
 * references plus the root. Callers reach the included layouts' views through the nested binding
 * fields rather than through raw View references.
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

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.button.LoadingButton;

import net.orandja.shadowlayout.ShadowLayout;

/**
 * 步骤二：普通卡（SIM 卡码展示、实名引导）
 */
public final class IncludeAddDeviceStep2NormalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCopyIccid;

  @NonNull
  public final TextView btnCopyImsi;

  @NonNull
  public final TextView btnCopyIsdn;

  @NonNull
  public final LoadingButton btnNextStep2;

  @NonNull
  public final LinearLayout btnRefreshRealname;

  /**
   * Nested binding, not the raw include view: bind passes the found view to
   * IncludeCertifyVideoTutorialBinding.bind and stores what that returns; includeStep2WarmTips
   * works the same way.
   */
  @NonNull
  public final IncludeCertifyVideoTutorialBinding includeStep2Video;

  @NonNull
  public final IncludeCertifyWarmTipsCardBinding includeStep2WarmTips;

  @NonNull
  public final ImageView ivRefreshRealname;

  @NonNull
  public final LinearLayout llImsiRow;

  @NonNull
  public final LinearLayout llIsdnRow;

  @NonNull
  public final ShadowLayout slRealnameGuide;

  /**
   * Same object as rootView, taken from the cast root rather than from an ID lookup.
   */
  @NonNull
  public final LinearLayout step2Normal;

  @NonNull
  public final TextView tvIccid;

  @NonNull
  public final TextView tvImsi;

  @NonNull
  public final TextView tvIsdn;

  @NonNull
  public final TextView tvRealnameStatus;

  /**
   * Declared as plain View, so the lookup accepts a view of any type with this ID; the same holds
   * for vIsdnDivider.
   */
  @NonNull
  public final View vImsiDivider;

  @NonNull
  public final View vIsdnDivider;

  /**
   * Private: instances come only from bind, after every lookup has returned non-null.
   */
  private IncludeAddDeviceStep2NormalBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCopyIccid, @NonNull TextView btnCopyImsi, @NonNull TextView btnCopyIsdn,
      @NonNull LoadingButton btnNextStep2, @NonNull LinearLayout btnRefreshRealname,
      @NonNull IncludeCertifyVideoTutorialBinding includeStep2Video,
      @NonNull IncludeCertifyWarmTipsCardBinding includeStep2WarmTips,
      @NonNull ImageView ivRefreshRealname, @NonNull LinearLayout llImsiRow,
      @NonNull LinearLayout llIsdnRow, @NonNull ShadowLayout slRealnameGuide,
      @NonNull LinearLayout step2Normal, @NonNull TextView tvIccid, @NonNull TextView tvImsi,
      @NonNull TextView tvIsdn, @NonNull TextView tvRealnameStatus, @NonNull View vImsiDivider,
      @NonNull View vIsdnDivider) {
    this.rootView = rootView;
    this.btnCopyIccid = btnCopyIccid;
    this.btnCopyImsi = btnCopyImsi;
    this.btnCopyIsdn = btnCopyIsdn;
    this.btnNextStep2 = btnNextStep2;
    this.btnRefreshRealname = btnRefreshRealname;
    this.includeStep2Video = includeStep2Video;
    this.includeStep2WarmTips = includeStep2WarmTips;
    this.ivRefreshRealname = ivRefreshRealname;
    this.llImsiRow = llImsiRow;
    this.llIsdnRow = llIsdnRow;
    this.slRealnameGuide = slRealnameGuide;
    this.step2Normal = step2Normal;
    this.tvIccid = tvIccid;
    this.tvImsi = tvImsi;
    this.tvIsdn = tvIsdn;
    this.tvRealnameStatus = tvRealnameStatus;
    this.vImsiDivider = vImsiDivider;
    this.vIsdnDivider = vIsdnDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeAddDeviceStep2NormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflated with attachToRoot false and then added explicitly; attachToParent true with a
   * null parent fails at addView with NullPointerException.
   */
  @NonNull
  public static IncludeAddDeviceStep2NormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_add_device_step2_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeAddDeviceStep2NormalBinding bind(@NonNull View rootView) {
    int id;
    // Seventeen ID lookups share one labelled block; each null breaks out with id holding the ID
    // just tried, so the error names only the first missing view.
    missingId: {
      id = R.id.btnCopyIccid;
      TextView btnCopyIccid = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyIccid == null) {
        break missingId;
      }

      id = R.id.btnCopyImsi;
      TextView btnCopyImsi = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyImsi == null) {
        break missingId;
      }

      id = R.id.btnCopyIsdn;
      TextView btnCopyIsdn = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyIsdn == null) {
        break missingId;
      }

      id = R.id.btnNextStep2;
      LoadingButton btnNextStep2 = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep2 == null) {
        break missingId;
      }

      id = R.id.btnRefreshRealname;
      LinearLayout btnRefreshRealname = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshRealname == null) {
        break missingId;
      }

      id = R.id.includeStep2Video;
      // Fetched as plain View because only the nested binding needs its concrete type; that
      // binding's own children are resolved by the bind call that follows.
      View includeStep2Video = ViewBindings.findChildViewById(rootView, id);
      if (includeStep2Video == null) {
        break missingId;
      }
      // Runs before the lookups that follow, so anything this nested bind throws surfaces ahead of
      // a missing-view error for a later ID such as ivRefreshRealname.
      IncludeCertifyVideoTutorialBinding binding_includeStep2Video = IncludeCertifyVideoTutorialBinding.bind(includeStep2Video);

      id = R.id.includeStep2WarmTips;
      View includeStep2WarmTips = ViewBindings.findChildViewById(rootView, id);
      if (includeStep2WarmTips == null) {
        break missingId;
      }
      IncludeCertifyWarmTipsCardBinding binding_includeStep2WarmTips = IncludeCertifyWarmTipsCardBinding.bind(includeStep2WarmTips);

      id = R.id.ivRefreshRealname;
      ImageView ivRefreshRealname = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshRealname == null) {
        break missingId;
      }

      id = R.id.llImsiRow;
      LinearLayout llImsiRow = ViewBindings.findChildViewById(rootView, id);
      if (llImsiRow == null) {
        break missingId;
      }

      id = R.id.llIsdnRow;
      LinearLayout llIsdnRow = ViewBindings.findChildViewById(rootView, id);
      if (llIsdnRow == null) {
        break missingId;
      }

      id = R.id.slRealnameGuide;
      ShadowLayout slRealnameGuide = ViewBindings.findChildViewById(rootView, id);
      if (slRealnameGuide == null) {
        break missingId;
      }

      // Casting the root here, between lookups, means a root that is not a LinearLayout throws
      // ClassCastException before tvIccid and later views are checked, while a missing earlier
      // view still produces its own missing-view error first.
      LinearLayout step2Normal = (LinearLayout) rootView;

      id = R.id.tvIccid;
      TextView tvIccid = ViewBindings.findChildViewById(rootView, id);
      if (tvIccid == null) {
        break missingId;
      }

      id = R.id.tvImsi;
      TextView tvImsi = ViewBindings.findChildViewById(rootView, id);
      if (tvImsi == null) {
        break missingId;
      }

      id = R.id.tvIsdn;
      TextView tvIsdn = ViewBindings.findChildViewById(rootView, id);
      if (tvIsdn == null) {
        break missingId;
      }

      id = R.id.tvRealnameStatus;
      TextView tvRealnameStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRealnameStatus == null) {
        break missingId;
      }

      id = R.id.vImsiDivider;
      View vImsiDivider = ViewBindings.findChildViewById(rootView, id);
      if (vImsiDivider == null) {
        break missingId;
      }

      id = R.id.vIsdnDivider;
      View vIsdnDivider = ViewBindings.findChildViewById(rootView, id);
      if (vIsdnDivider == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list exactly; the root appears
      // twice, once as rootView and again as step2Normal.
      return new IncludeAddDeviceStep2NormalBinding((LinearLayout) rootView, btnCopyIccid,
          btnCopyImsi, btnCopyIsdn, btnNextStep2, btnRefreshRealname, binding_includeStep2Video,
          binding_includeStep2WarmTips, ivRefreshRealname, llImsiRow, llIsdnRow, slRealnameGuide,
          step2Normal, tvIccid, tvImsi, tvIsdn, tvRealnameStatus, vImsiDivider, vIsdnDivider);
    }
    // Builds the message from the resource name of the ID left in id; e.g. a layout missing only
    // vIsdnDivider passes the other sixteen lookups and reports that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
