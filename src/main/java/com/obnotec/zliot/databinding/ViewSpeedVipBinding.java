/*
 * Wraps the view_speed_vip layout, whose root is a ShadowLayout, in a holder exposing two images,
 * two LinearLayouts and three text views as final fields. inflate creates the tree and passes the
 * root to bind, which resolves the seven ids in a fixed order and builds the holder only when all
 * are found. The first absent id stops the lookups and becomes the subject of a
 * NullPointerException, so a caller never receives a holder with a null field.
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

import net.orandja.shadowlayout.ShadowLayout;

public final class ViewSpeedVipBinding implements ViewBinding {
  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final ImageView ivSpeedVipChecked;

  @NonNull
  public final ImageView ivSpeedVipIcon;

  @NonNull
  public final LinearLayout llSpeedVipToggle;

  /**
   * Despite its name this is a child found by id, not the ShadowLayout that getRoot returns.
   */
  @NonNull
  public final LinearLayout rootSpeedVip;

  @NonNull
  public final TextView tvSpeedVipExplain;

  @NonNull
  public final TextView tvSpeedVipPrice;

  @NonNull
  public final TextView tvSpeedVipTitle;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ViewSpeedVipBinding(@NonNull ShadowLayout rootView,
      @NonNull ImageView ivSpeedVipChecked, @NonNull ImageView ivSpeedVipIcon,
      @NonNull LinearLayout llSpeedVipToggle, @NonNull LinearLayout rootSpeedVip,
      @NonNull TextView tvSpeedVipExplain, @NonNull TextView tvSpeedVipPrice,
      @NonNull TextView tvSpeedVipTitle) {
    this.rootView = rootView;
    this.ivSpeedVipChecked = ivSpeedVipChecked;
    this.ivSpeedVipIcon = ivSpeedVipIcon;
    this.llSpeedVipToggle = llSpeedVipToggle;
    this.rootSpeedVip = rootSpeedVip;
    this.tvSpeedVipExplain = tvSpeedVipExplain;
    this.tvSpeedVipPrice = tvSpeedVipPrice;
    this.tvSpeedVipTitle = tvSpeedVipTitle;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSpeedVipBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving the caller to add the returned root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSpeedVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_speed_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSpeedVipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Order matters for the message: if tvSpeedVipPrice and tvSpeedVipTitle are both absent, the
      // break at the sixth lookup fires first and the error names tvSpeedVipPrice.
      id = R.id.ivSpeedVipChecked;
      ImageView ivSpeedVipChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedVipChecked == null) {
        break missingId;
      }

      id = R.id.ivSpeedVipIcon;
      ImageView ivSpeedVipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeedVipIcon == null) {
        break missingId;
      }

      id = R.id.llSpeedVipToggle;
      LinearLayout llSpeedVipToggle = ViewBindings.findChildViewById(rootView, id);
      if (llSpeedVipToggle == null) {
        break missingId;
      }

      id = R.id.rootSpeedVip;
      LinearLayout rootSpeedVip = ViewBindings.findChildViewById(rootView, id);
      if (rootSpeedVip == null) {
        break missingId;
      }

      id = R.id.tvSpeedVipExplain;
      TextView tvSpeedVipExplain = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedVipExplain == null) {
        break missingId;
      }

      id = R.id.tvSpeedVipPrice;
      TextView tvSpeedVipPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedVipPrice == null) {
        break missingId;
      }

      id = R.id.tvSpeedVipTitle;
      TextView tvSpeedVipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedVipTitle == null) {
        break missingId;
      }

      // Casting the root here throws ClassCastException if it is not a ShadowLayout, even when all
      // seven children were found.
      return new ViewSpeedVipBinding((ShadowLayout) rootView, ivSpeedVipChecked, ivSpeedVipIcon,
          llSpeedVipToggle, rootSpeedVip, tvSpeedVipExplain, tvSpeedVipPrice, tvSpeedVipTitle);
    }
    // getResourceName turns the stored id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
