/*
 * Binds the item_benefits_popup_coupon layout, whose root LinearLayout also serves as the welfare
 * card and contains a title icon, a title area, name and title texts and an accent view. The
 * inflate overloads create the tree and pass its root to bind, which can also wrap a tree inflated
 * elsewhere. bind checks the required children in a fixed order and throws on the first absent
 * one, so a constructed binding never holds a null field.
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

public final class ItemBenefitsPopupCouponBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivWelfareTitleIcon;

  /**
   * This is the same object as rootView. bind assigns the root to both and never searches for this
   * ID.
   */
  @NonNull
  public final LinearLayout llWelfareCard;

  @NonNull
  public final LinearLayout llWelfareTitleArea;

  @NonNull
  public final TextView tvWelfareName;

  @NonNull
  public final TextView tvWelfareTitle;

  @NonNull
  public final View vWelfareAccent;

  private ItemBenefitsPopupCouponBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivWelfareTitleIcon, @NonNull LinearLayout llWelfareCard,
      @NonNull LinearLayout llWelfareTitleArea, @NonNull TextView tvWelfareName,
      @NonNull TextView tvWelfareTitle, @NonNull View vWelfareAccent) {
    this.rootView = rootView;
    this.ivWelfareTitleIcon = ivWelfareTitleIcon;
    this.llWelfareCard = llWelfareCard;
    this.llWelfareTitleArea = llWelfareTitleArea;
    this.tvWelfareName = tvWelfareName;
    this.tvWelfareTitle = tvWelfareTitle;
    this.vWelfareAccent = vWelfareAccent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBenefitsPopupCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBenefitsPopupCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that the returned view is the layout root rather
    // than parent. Attaching, when asked, is a separate addView call, and bind sees the same root
    // either way.
    View root = inflater.inflate(R.layout.item_benefits_popup_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBenefitsPopupCouponBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves id
    // pointing at the view that could not be found.
    missingId: {
      id = R.id.ivWelfareTitleIcon;
      ImageView ivWelfareTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWelfareTitleIcon == null) {
        break missingId;
      }

      // The root is cast rather than searched because it is the card itself. A root that is not a
      // LinearLayout throws ClassCastException here, but only after the icon lookup has passed.
      LinearLayout llWelfareCard = (LinearLayout) rootView;

      id = R.id.llWelfareTitleArea;
      LinearLayout llWelfareTitleArea = ViewBindings.findChildViewById(rootView, id);
      if (llWelfareTitleArea == null) {
        break missingId;
      }

      id = R.id.tvWelfareName;
      TextView tvWelfareName = ViewBindings.findChildViewById(rootView, id);
      if (tvWelfareName == null) {
        break missingId;
      }

      id = R.id.tvWelfareTitle;
      TextView tvWelfareTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWelfareTitle == null) {
        break missingId;
      }

      id = R.id.vWelfareAccent;
      View vWelfareAccent = ViewBindings.findChildViewById(rootView, id);
      if (vWelfareAccent == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as llWelfareCard, so getRoot() and llWelfareCard
      // return the same view.
      return new ItemBenefitsPopupCouponBinding((LinearLayout) rootView, ivWelfareTitleIcon,
          llWelfareCard, llWelfareTitleArea, tvWelfareName, tvWelfareTitle, vWelfareAccent);
    }
    // A missing view is reported by its resource name. For example, if tvWelfareName were absent,
    // the first two lookups succeed, the break leaves id at R.id.tvWelfareName, and that name
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
