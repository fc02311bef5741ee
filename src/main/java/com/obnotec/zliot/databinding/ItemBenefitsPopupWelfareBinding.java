/*
 * Binds the item_benefits_popup_welfare layout, whose root LinearLayout doubles as the welfare
 * card and contains a title icon, a title area, name and title texts and an accent view. The
 * inflate overloads produce the tree and end in bind, which may also be called on a tree inflated
 * elsewhere. bind resolves the five required children in order and throws on the first missing
 * one; otherwise it returns a binding whose fields are all non-null.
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

public final class ItemBenefitsPopupWelfareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivWelfareTitleIcon;

  /**
   * This holds the root view itself and is identical to what getRoot() returns. bind takes it from
   * the root instead of looking it up.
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

  private ItemBenefitsPopupWelfareBinding(@NonNull LinearLayout rootView,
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
  public static ItemBenefitsPopupWelfareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBenefitsPopupWelfareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes false so the result is the layout root even when a parent is given. The
    // parent only supplies layout parameters, and the addView below does the optional attaching.
    View root = inflater.inflate(R.layout.item_benefits_popup_welfare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBenefitsPopupWelfareBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and id is updated before each one, so breaking out of this block
    // always leaves the ID of the first missing view.
    missingId: {
      id = R.id.ivWelfareTitleIcon;
      ImageView ivWelfareTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWelfareTitleIcon == null) {
        break missingId;
      }

      // The root is the card, so it is cast directly. If the root is some other type,
      // ClassCastException is thrown at this point, after the icon has already been found.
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

      // Passing rootView for both the root and llWelfareCard makes the two fields refer to one
      // view.
      return new ItemBenefitsPopupWelfareBinding((LinearLayout) rootView, ivWelfareTitleIcon,
          llWelfareCard, llWelfareTitleArea, tvWelfareName, tvWelfareTitle, vWelfareAccent);
    }
    // This is reached only through a break. The stored ID becomes a readable resource name, so a
    // layout missing vWelfareAccent fails naming that ID after the four earlier lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
