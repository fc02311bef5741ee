/*
 * Binds the super VIP pay button layout, whose RelativeLayout root holds a crown image, a VIP
 * icon, a price LinearLayout and three TextViews for the name, real price and line price. bind
 * resolves the six children by ID in declaration order and uses the root itself as payButtonRoot.
 * A missing child stops bind with a NullPointerException naming its ID; a root of the wrong type
 * stops it with ClassCastException.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class LayoutSuperVipPayButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivPayCrown;

  @NonNull
  public final ImageView ivPayVipIcon;

  @NonNull
  public final LinearLayout llPayPrice;

  /**
   * This is the root view, not a child, so it is always equal to getRoot.
   */
  @NonNull
  public final RelativeLayout payButtonRoot;

  @NonNull
  public final TextView tvPayLinePrice;

  @NonNull
  public final TextView tvPayName;

  @NonNull
  public final TextView tvPayRealPrice;

  private LayoutSuperVipPayButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivPayCrown, @NonNull ImageView ivPayVipIcon,
      @NonNull LinearLayout llPayPrice, @NonNull RelativeLayout payButtonRoot,
      @NonNull TextView tvPayLinePrice, @NonNull TextView tvPayName,
      @NonNull TextView tvPayRealPrice) {
    this.rootView = rootView;
    this.ivPayCrown = ivPayCrown;
    this.ivPayVipIcon = ivPayVipIcon;
    this.llPayPrice = llPayPrice;
    this.payButtonRoot = payButtonRoot;
    this.tvPayLinePrice = tvPayLinePrice;
    this.tvPayName = tvPayName;
    this.tvPayRealPrice = tvPayRealPrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSuperVipPayButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSuperVipPayButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, while attaching happens only through
    // addView when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_super_vip_pay_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSuperVipPayButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Lookups run in declaration order, with id updated before each one. For example, if both
      // ivPayVipIcon and tvPayName are missing, the loop breaks at ivPayVipIcon and the message
      // names it.
      id = R.id.ivPayCrown;
      ImageView ivPayCrown = ViewBindings.findChildViewById(rootView, id);
      if (ivPayCrown == null) {
        break missingId;
      }

      id = R.id.ivPayVipIcon;
      ImageView ivPayVipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPayVipIcon == null) {
        break missingId;
      }

      id = R.id.llPayPrice;
      LinearLayout llPayPrice = ViewBindings.findChildViewById(rootView, id);
      if (llPayPrice == null) {
        break missingId;
      }

      // No id is assigned and nothing is looked up here, so this step can never take the
      // missing-view break; a root that is not a RelativeLayout throws ClassCastException at this
      // line.
      RelativeLayout payButtonRoot = (RelativeLayout) rootView;

      id = R.id.tvPayLinePrice;
      TextView tvPayLinePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPayLinePrice == null) {
        break missingId;
      }

      id = R.id.tvPayName;
      TextView tvPayName = ViewBindings.findChildViewById(rootView, id);
      if (tvPayName == null) {
        break missingId;
      }

      // tvPayRealPrice is the last lookup, so the binding is built only after all six children
      // have been found.
      id = R.id.tvPayRealPrice;
      TextView tvPayRealPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPayRealPrice == null) {
        break missingId;
      }

      return new LayoutSuperVipPayButtonBinding((RelativeLayout) rootView, ivPayCrown, ivPayVipIcon,
          llPayPrice, payButtonRoot, tvPayLinePrice, tvPayName, tvPayRealPrice);
    }
    // id still holds the ID whose lookup returned null; payButtonRoot never sets id, so it can
    // never be the ID named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
