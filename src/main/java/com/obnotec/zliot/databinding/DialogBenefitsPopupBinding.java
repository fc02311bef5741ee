/*
 * Binds the dialog_benefits_popup layout to typed fields, so callers reach its eighteen named
 * children without doing their own lookups. A caller either inflates the layout through one of the
 * two inflate overloads, which both end in bind, or passes an already inflated root straight to
 * bind. bind resolves every child by id in a fixed order and builds the instance only when all of
 * them are found. As a result, every public field is non-null once an instance exists. The root
 * must be a RelativeLayout, because bind casts it to that type.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.MyBenefitsPopupArcView;

/**
 * Holds the root and one final reference per child. The constructor is private, so bind is the
 * only way an instance is created, and the references stay fixed for the life of the binding.
 */
public final class DialogBenefitsPopupBinding implements ViewBinding {
  /**
   * Private root of the tree; getRoot() exposes it with its RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCustomCheck;

  @NonNull
  public final ImageView ivCustomTimeArrow;

  @NonNull
  public final ImageView ivImmediateCheck;

  @NonNull
  public final LinearLayout llContentWrap;

  @NonNull
  public final LinearLayout llCustomEffect;

  @NonNull
  public final LinearLayout llDeviceSelector;

  @NonNull
  public final LinearLayout llEffectiveTime;

  @NonNull
  public final LinearLayout llImmediateEffect;

  @NonNull
  public final LinearLayout llPopupContainer;

  /**
   * Bound as a FrameLayout even though its name starts with ll, so LinearLayout methods are not
   * available on this field.
   */
  @NonNull
  public final FrameLayout llPopupContent;

  @NonNull
  public final LinearLayout llWelfareList;

  @NonNull
  public final TextView tvCustomTime;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as the app's MyBenefitsPopupArcView rather than a plain View, so that class's own
   * methods can be called without a cast.
   */
  @NonNull
  public final MyBenefitsPopupArcView vPopupAfter;

  /**
   * Only a plain View is required here, so any view class in the layout under this id satisfies
   * bind.
   */
  @NonNull
  public final View vPopupBefore;

  private DialogBenefitsPopupBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnConfirm,
      @NonNull ImageView ivClose, @NonNull ImageView ivCustomCheck,
      @NonNull ImageView ivCustomTimeArrow, @NonNull ImageView ivImmediateCheck,
      @NonNull LinearLayout llContentWrap, @NonNull LinearLayout llCustomEffect,
      @NonNull LinearLayout llDeviceSelector, @NonNull LinearLayout llEffectiveTime,
      @NonNull LinearLayout llImmediateEffect, @NonNull LinearLayout llPopupContainer,
      @NonNull FrameLayout llPopupContent, @NonNull LinearLayout llWelfareList,
      @NonNull TextView tvCustomTime, @NonNull TextView tvDeviceName, @NonNull TextView tvTitle,
      @NonNull MyBenefitsPopupArcView vPopupAfter, @NonNull View vPopupBefore) {
    // The constructor only stores what it is given and checks nothing; the non-null guarantee
    // rests on bind having found each view first.
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivClose = ivClose;
    this.ivCustomCheck = ivCustomCheck;
    this.ivCustomTimeArrow = ivCustomTimeArrow;
    this.ivImmediateCheck = ivImmediateCheck;
    this.llContentWrap = llContentWrap;
    this.llCustomEffect = llCustomEffect;
    this.llDeviceSelector = llDeviceSelector;
    this.llEffectiveTime = llEffectiveTime;
    this.llImmediateEffect = llImmediateEffect;
    this.llPopupContainer = llPopupContainer;
    this.llPopupContent = llPopupContent;
    this.llWelfareList = llWelfareList;
    this.tvCustomTime = tvCustomTime;
    this.tvDeviceName = tvDeviceName;
    this.tvTitle = tvTitle;
    this.vPopupAfter = vPopupAfter;
    this.vPopupBefore = vPopupBefore;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Narrows ViewBinding's View return type to RelativeLayout, so callers get the concrete root
    // without casting.
    return rootView;
  }

  @NonNull
  public static DialogBenefitsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; with a null parent the root gets
    // no layout parameters built from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBenefitsPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attachToParent is true. The parent is
    // used only to build the root's layout parameters, and bind receives the layout's own root.
    // With true, inflate would return the parent instead of the root.
    View root = inflater.inflate(R.layout.dialog_benefits_popup, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      // The root is added only after inflation, so it joins the parent before bind looks up its
      // children.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds all the listed ids. Lookups run in field order, so when
   * several children are missing the exception names the first one in that order. For example,
   * with ivClose and tvTitle both absent, it reports ivClose.
   */
  @NonNull
  public static DialogBenefitsPopupBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it still holds the id that failed,
      // which the code below the block reads.
      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivCustomCheck;
      ImageView ivCustomCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomCheck == null) {
        break missingId;
      }

      id = R.id.ivCustomTimeArrow;
      ImageView ivCustomTimeArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomTimeArrow == null) {
        break missingId;
      }

      id = R.id.ivImmediateCheck;
      ImageView ivImmediateCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivImmediateCheck == null) {
        break missingId;
      }

      id = R.id.llContentWrap;
      LinearLayout llContentWrap = ViewBindings.findChildViewById(rootView, id);
      if (llContentWrap == null) {
        break missingId;
      }

      id = R.id.llCustomEffect;
      LinearLayout llCustomEffect = ViewBindings.findChildViewById(rootView, id);
      if (llCustomEffect == null) {
        break missingId;
      }

      id = R.id.llDeviceSelector;
      LinearLayout llDeviceSelector = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceSelector == null) {
        break missingId;
      }

      id = R.id.llEffectiveTime;
      LinearLayout llEffectiveTime = ViewBindings.findChildViewById(rootView, id);
      if (llEffectiveTime == null) {
        break missingId;
      }

      id = R.id.llImmediateEffect;
      LinearLayout llImmediateEffect = ViewBindings.findChildViewById(rootView, id);
      if (llImmediateEffect == null) {
        break missingId;
      }

      id = R.id.llPopupContainer;
      LinearLayout llPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPopupContainer == null) {
        break missingId;
      }

      id = R.id.llPopupContent;
      FrameLayout llPopupContent = ViewBindings.findChildViewById(rootView, id);
      if (llPopupContent == null) {
        break missingId;
      }

      id = R.id.llWelfareList;
      LinearLayout llWelfareList = ViewBindings.findChildViewById(rootView, id);
      if (llWelfareList == null) {
        break missingId;
      }

      id = R.id.tvCustomTime;
      TextView tvCustomTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomTime == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vPopupAfter;
      MyBenefitsPopupArcView vPopupAfter = ViewBindings.findChildViewById(rootView, id);
      if (vPopupAfter == null) {
        break missingId;
      }

      id = R.id.vPopupBefore;
      View vPopupBefore = ViewBindings.findChildViewById(rootView, id);
      if (vPopupBefore == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The cast throws ClassCastException if
      // the root is not a RelativeLayout.
      return new DialogBenefitsPopupBinding((RelativeLayout) rootView, btnConfirm, ivClose,
          ivCustomCheck, ivCustomTimeArrow, ivImmediateCheck, llContentWrap, llCustomEffect,
          llDeviceSelector, llEffectiveTime, llImmediateEffect, llPopupContainer, llPopupContent,
          llWelfareList, tvCustomTime, tvDeviceName, tvTitle, vPopupAfter, vPopupBefore);
    }
    // Turns the int id into its full resource name for the message, e.g.
    // "com.obnotec.zliot:id/tvTitle".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an exception rather than a null return, so callers never
    // receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
