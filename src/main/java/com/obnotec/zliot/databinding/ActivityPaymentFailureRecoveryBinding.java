/*
 * Binds the payment failure recovery layout, whose FrameLayout root holds a TitleBar, a
 * NestedScrollView, dividers, LinearLayouts, text and image views, and five included reason items.
 * inflate builds the tree from R.layout.activity_payment_failure_recovery and hands the root to
 * bind. bind finds each required child by id in a fixed order, wraps each included reason view in
 * its own ItemPaymentFailureReasonBinding, and only then calls the private constructor. If a
 * lookup returns null, bind stops and throws a NullPointerException naming that id, so no partly
 * filled binding is built.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class ActivityPaymentFailureRecoveryBinding implements ViewBinding {
  /**
   * Private root, typed FrameLayout because bind casts the root view to it. The same instance is
   * also published as flFailureRecoveryRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The four divider fields are typed as plain View, so any view class may carry these ids; their
   * lookups can fail only by absence, never by type.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  /**
   * Not looked up by id. It is the root itself, so it and getRoot always refer to one object.
   */
  @NonNull
  public final FrameLayout flFailureRecoveryRoot;

  @NonNull
  public final ImageView ivHeroIllust;

  @NonNull
  public final LinearLayout llContent;

  /**
   * A LinearLayout found by its own id below the root. It is a different object from
   * flFailureRecoveryRoot, which is the FrameLayout root.
   */
  @NonNull
  public final LinearLayout llFailureRecoveryRoot;

  @NonNull
  public final LinearLayout llHero;

  @NonNull
  public final LinearLayout llOrderCard;

  @NonNull
  public final LinearLayout llReasonList;

  @NonNull
  public final NestedScrollView nsvContent;

  /**
   * Each reason field is a nested binding, not a view. It is built by
   * ItemPaymentFailureReasonBinding.bind from the view found under the matching reason id, and
   * that item's views are reached through it.
   */
  @NonNull
  public final ItemPaymentFailureReasonBinding reason1;

  @NonNull
  public final ItemPaymentFailureReasonBinding reason2;

  @NonNull
  public final ItemPaymentFailureReasonBinding reason3;

  @NonNull
  public final ItemPaymentFailureReasonBinding reason4;

  @NonNull
  public final ItemPaymentFailureReasonBinding reason5;

  /**
   * TitleBar is a project class. The typed assignment in bind means a different view class under
   * R.id.titleBar throws ClassCastException rather than taking the missing-id path.
   */
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvHeroHint;

  @NonNull
  public final TextView tvHeroQuestion;

  @NonNull
  public final TextView tvHeroTitle;

  @NonNull
  public final TextView tvPackageName;

  @NonNull
  public final TextView tvPackagePrice;

  /**
   * Typed ImageView, so the view under R.id.vTopRightPinkGlow must be an ImageView or bind fails
   * with ClassCastException.
   */
  @NonNull
  public final ImageView vTopRightPinkGlow;

  /**
   * Reached only from bind, after every lookup and nested bind succeeded. Several parameters share
   * a type: four View dividers, five reason bindings and five TextViews. They must stay in the
   * same order as the call in bind, because a swap would compile silently.
   */
  private ActivityPaymentFailureRecoveryBinding(@NonNull FrameLayout rootView,
      @NonNull View divider1, @NonNull View divider2, @NonNull View divider3, @NonNull View divider4,
      @NonNull FrameLayout flFailureRecoveryRoot, @NonNull ImageView ivHeroIllust,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llFailureRecoveryRoot,
      @NonNull LinearLayout llHero, @NonNull LinearLayout llOrderCard,
      @NonNull LinearLayout llReasonList, @NonNull NestedScrollView nsvContent,
      @NonNull ItemPaymentFailureReasonBinding reason1,
      @NonNull ItemPaymentFailureReasonBinding reason2,
      @NonNull ItemPaymentFailureReasonBinding reason3,
      @NonNull ItemPaymentFailureReasonBinding reason4,
      @NonNull ItemPaymentFailureReasonBinding reason5, @NonNull TitleBar titleBar,
      @NonNull TextView tvHeroHint, @NonNull TextView tvHeroQuestion,
      @NonNull TextView tvHeroTitle, @NonNull TextView tvPackageName,
      @NonNull TextView tvPackagePrice, @NonNull ImageView vTopRightPinkGlow) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.flFailureRecoveryRoot = flFailureRecoveryRoot;
    this.ivHeroIllust = ivHeroIllust;
    this.llContent = llContent;
    this.llFailureRecoveryRoot = llFailureRecoveryRoot;
    this.llHero = llHero;
    this.llOrderCard = llOrderCard;
    this.llReasonList = llReasonList;
    this.nsvContent = nsvContent;
    this.reason1 = reason1;
    this.reason2 = reason2;
    this.reason3 = reason3;
    this.reason4 = reason4;
    this.reason5 = reason5;
    this.titleBar = titleBar;
    this.tvHeroHint = tvHeroHint;
    this.tvHeroQuestion = tvHeroQuestion;
    this.tvHeroTitle = tvHeroTitle;
    this.tvPackageName = tvPackageName;
    this.tvPackagePrice = tvPackagePrice;
    this.vTopRightPinkGlow = vTopRightPinkGlow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentFailureRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attachToParent false, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentFailureRecoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout root is returned; a given parent only provides
    // layout params. parent must be non-null when attachToParent is true, because addView is
    // called on it.
    View root = inflater.inflate(R.layout.activity_payment_failure_recovery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentFailureRecoveryBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The block ends only in return or break, so reaching the code after it means some lookup
    // failed. id still holds that lookup's id: if nsvContent is absent, the divider and earlier
    // lookups have passed and id is R.id.nsvContent.
    missingId: {
      id = R.id.divider1;
      // findChildViewById searches only below rootView. That is why the root frame is assigned by
      // a cast further down instead of being looked up.
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.divider4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      // The root view itself is the failure recovery frame.
      FrameLayout flFailureRecoveryRoot = (FrameLayout) rootView;

      // By this point, a root that is not a FrameLayout has already thrown ClassCastException at
      // the cast above, before any of the remaining ids are checked.
      id = R.id.ivHeroIllust;
      ImageView ivHeroIllust = ViewBindings.findChildViewById(rootView, id);
      if (ivHeroIllust == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.llFailureRecoveryRoot;
      LinearLayout llFailureRecoveryRoot = ViewBindings.findChildViewById(rootView, id);
      if (llFailureRecoveryRoot == null) {
        break missingId;
      }

      id = R.id.llHero;
      LinearLayout llHero = ViewBindings.findChildViewById(rootView, id);
      if (llHero == null) {
        break missingId;
      }

      id = R.id.llOrderCard;
      LinearLayout llOrderCard = ViewBindings.findChildViewById(rootView, id);
      if (llOrderCard == null) {
        break missingId;
      }

      id = R.id.llReasonList;
      LinearLayout llReasonList = ViewBindings.findChildViewById(rootView, id);
      if (llReasonList == null) {
        break missingId;
      }

      id = R.id.nsvContent;
      // The typed assignment requires the view under R.id.nsvContent to be an androidx
      // NestedScrollView or a subclass.
      NestedScrollView nsvContent = ViewBindings.findChildViewById(rootView, id);
      if (nsvContent == null) {
        break missingId;
      }

      id = R.id.reason1;
      // Fetched as a plain View, leaving the included item's root type to the nested binding.
      View reason1 = ViewBindings.findChildViewById(rootView, id);
      if (reason1 == null) {
        break missingId;
      }
      // Each include is bound right after its lookup. Any exception from the nested bind
      // propagates directly, before the remaining ids are checked and without going through this
      // method's missing-id message.
      ItemPaymentFailureReasonBinding binding_reason1 = ItemPaymentFailureReasonBinding.bind(reason1);

      id = R.id.reason2;
      View reason2 = ViewBindings.findChildViewById(rootView, id);
      if (reason2 == null) {
        break missingId;
      }
      ItemPaymentFailureReasonBinding binding_reason2 = ItemPaymentFailureReasonBinding.bind(reason2);

      id = R.id.reason3;
      View reason3 = ViewBindings.findChildViewById(rootView, id);
      if (reason3 == null) {
        break missingId;
      }
      ItemPaymentFailureReasonBinding binding_reason3 = ItemPaymentFailureReasonBinding.bind(reason3);

      id = R.id.reason4;
      View reason4 = ViewBindings.findChildViewById(rootView, id);
      if (reason4 == null) {
        break missingId;
      }
      ItemPaymentFailureReasonBinding binding_reason4 = ItemPaymentFailureReasonBinding.bind(reason4);

      id = R.id.reason5;
      View reason5 = ViewBindings.findChildViewById(rootView, id);
      if (reason5 == null) {
        break missingId;
      }
      ItemPaymentFailureReasonBinding binding_reason5 = ItemPaymentFailureReasonBinding.bind(reason5);

      id = R.id.titleBar;
      // Same ordering as the other lookups: every reason binding is already built before the title
      // bar is searched for.
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvHeroHint;
      TextView tvHeroHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroHint == null) {
        break missingId;
      }

      id = R.id.tvHeroQuestion;
      TextView tvHeroQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroQuestion == null) {
        break missingId;
      }

      id = R.id.tvHeroTitle;
      TextView tvHeroTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeroTitle == null) {
        break missingId;
      }

      id = R.id.tvPackageName;
      TextView tvPackageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageName == null) {
        break missingId;
      }

      id = R.id.tvPackagePrice;
      TextView tvPackagePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPackagePrice == null) {
        break missingId;
      }

      id = R.id.vTopRightPinkGlow;
      ImageView vTopRightPinkGlow = ViewBindings.findChildViewById(rootView, id);
      if (vTopRightPinkGlow == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter. It is the same object as
      // flFailureRecoveryRoot and already passed the earlier cast, so this cast cannot fail here.
      return new ActivityPaymentFailureRecoveryBinding((FrameLayout) rootView, divider1, divider2,
          divider3, divider4, flFailureRecoveryRoot, ivHeroIllust, llContent, llFailureRecoveryRoot,
          llHero, llOrderCard, llReasonList, nsvContent, binding_reason1, binding_reason2,
          binding_reason3, binding_reason4, binding_reason5, titleBar, tvHeroHint, tvHeroQuestion,
          tvHeroTitle, tvPackageName, tvPackagePrice, vTopRightPinkGlow);
    }
    // Reached only through break. id holds the id whose lookup returned null, e.g.
    // com.obnotec.zliot:id/reason3.
    String missingId = rootView.getResources().getResourceName(id);
    // Every failed lookup in the block ends here, so callers see one exception type, and the
    // @NonNull return of bind holds on every path that returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
