/*
 * Binds the add-device fragment layout to typed fields. inflate turns R.layout.fragment_add_device
 * into a view tree, may attach it to a parent, and hands the root to bind. bind looks up thirty
 * required children by id and wraps the four included sub-layouts in their own binding objects. If
 * any lookup returns null, the search stops and throws NullPointerException naming that id. The
 * resulting object holds only final references, so it never changes after construction.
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
import com.obnotec.zliot.widget.MyGiftTipsView;
import com.obnotec.zliot.widget.button.LoadingButton;
import com.obnotec.zliot.widget.layout.TitleBar;

/**
 * Only bind creates instances, since the constructor is private. Every public field is final and
 * non-null because bind returns only after every lookup has succeeded.
 */
public final class FragmentAddDeviceBinding implements ViewBinding {
  /**
   * Outermost view of the inflated layout, cast from the View passed to bind. bind throws
   * ClassCastException if that view is not a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LoadingButton btnGoCharge;

  @NonNull
  public final LoadingButton btnGoHome;

  @NonNull
  public final LoadingButton btnNextStep3;

  /**
   * Typed as the included layout's binding rather than a View. bind finds the included root view
   * and passes it to that binding's own bind.
   */
  @NonNull
  public final IncludeAddDeviceStep1Binding includeStep1;

  @NonNull
  public final IncludeCertifyIccidEmptyStateBinding includeStep2IccidEmpty;

  @NonNull
  public final IncludeAddDeviceStep2NormalBinding includeStep2Normal;

  @NonNull
  public final IncludeAddDeviceStep3NewUserBinding includeStep3NewUser;

  @NonNull
  public final ImageView ivStep4Guide;

  @NonNull
  public final View line12;

  @NonNull
  public final View line12Left;

  @NonNull
  public final View line23;

  @NonNull
  public final View line23Left;

  @NonNull
  public final View line34;

  @NonNull
  public final View line34Left;

  @NonNull
  public final MyGiftTipsView myGiftTipsView;

  @NonNull
  public final TextView step1Num;

  @NonNull
  public final TextView step1Title;

  @NonNull
  public final TextView step2Num;

  @NonNull
  public final TextView step2Title;

  @NonNull
  public final LinearLayout step3BottomActions;

  @NonNull
  public final TextView step3Num;

  @NonNull
  public final LinearLayout step3OldContainer;

  @NonNull
  public final TextView step3Title;

  @NonNull
  public final TextView step4Num;

  @NonNull
  public final TextView step4Title;

  @NonNull
  public final LinearLayout stepNavigation;

  @NonNull
  public final LinearLayout stepPanel2;

  @NonNull
  public final RelativeLayout stepPanel3;

  @NonNull
  public final RelativeLayout stepPanel4;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Only stores references and runs no lookups or checks. bind is the path that guarantees each
   * argument is non-null.
   */
  private FragmentAddDeviceBinding(@NonNull FrameLayout rootView,
      @NonNull LoadingButton btnGoCharge, @NonNull LoadingButton btnGoHome,
      @NonNull LoadingButton btnNextStep3, @NonNull IncludeAddDeviceStep1Binding includeStep1,
      @NonNull IncludeCertifyIccidEmptyStateBinding includeStep2IccidEmpty,
      @NonNull IncludeAddDeviceStep2NormalBinding includeStep2Normal,
      @NonNull IncludeAddDeviceStep3NewUserBinding includeStep3NewUser,
      @NonNull ImageView ivStep4Guide, @NonNull View line12, @NonNull View line12Left,
      @NonNull View line23, @NonNull View line23Left, @NonNull View line34,
      @NonNull View line34Left, @NonNull MyGiftTipsView myGiftTipsView, @NonNull TextView step1Num,
      @NonNull TextView step1Title, @NonNull TextView step2Num, @NonNull TextView step2Title,
      @NonNull LinearLayout step3BottomActions, @NonNull TextView step3Num,
      @NonNull LinearLayout step3OldContainer, @NonNull TextView step3Title,
      @NonNull TextView step4Num, @NonNull TextView step4Title,
      @NonNull LinearLayout stepNavigation, @NonNull LinearLayout stepPanel2,
      @NonNull RelativeLayout stepPanel3, @NonNull RelativeLayout stepPanel4,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.btnGoCharge = btnGoCharge;
    this.btnGoHome = btnGoHome;
    this.btnNextStep3 = btnNextStep3;
    this.includeStep1 = includeStep1;
    this.includeStep2IccidEmpty = includeStep2IccidEmpty;
    this.includeStep2Normal = includeStep2Normal;
    this.includeStep3NewUser = includeStep3NewUser;
    this.ivStep4Guide = ivStep4Guide;
    this.line12 = line12;
    this.line12Left = line12Left;
    this.line23 = line23;
    this.line23Left = line23Left;
    this.line34 = line34;
    this.line34Left = line34Left;
    this.myGiftTipsView = myGiftTipsView;
    this.step1Num = step1Num;
    this.step1Title = step1Title;
    this.step2Num = step2Num;
    this.step2Title = step2Title;
    this.step3BottomActions = step3BottomActions;
    this.step3Num = step3Num;
    this.step3OldContainer = step3OldContainer;
    this.step3Title = step3Title;
    this.step4Num = step4Num;
    this.step4Title = step4Title;
    this.stepNavigation = stepNavigation;
    this.stepPanel2 = stepPanel2;
    this.stepPanel3 = stepPanel3;
    this.stepPanel4 = stepPanel4;
    this.titleBar = titleBar;
  }

  /**
   * Returns the exact view that bind received, now typed as FrameLayout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater builds no layout params for the root from a
   * container, and the view stays detached.
   */
  @NonNull
  public static FragmentAddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so this returns the layout's own root rather than
    // the parent. A non-null parent is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_add_device, parent, false);
    // attachToParent true requires a non-null parent; otherwise parent.addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a view is missing, the exception is thrown while the
    // root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentAddDeviceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup writes its id into id before searching, so a break leaves id naming the view
    // that was not found. The only normal exit is the return at the end of the block.
    missingId: {
      // Lookups run in this fixed order, which decides the reported id when several are missing.
      // If btn_go_charge is present and both btn_go_home and btn_next_step3 are absent, the search
      // stops at btn_go_home and the message names only that id.
      id = R.id.btn_go_charge;
      // findChildViewById returns null for an absent id. The result is assigned directly to
      // LoadingButton, so a view of another class with this id fails with ClassCastException
      // instead of the missing-view error.
      LoadingButton btnGoCharge = ViewBindings.findChildViewById(rootView, id);
      if (btnGoCharge == null) {
        break missingId;
      }

      id = R.id.btn_go_home;
      LoadingButton btnGoHome = ViewBindings.findChildViewById(rootView, id);
      if (btnGoHome == null) {
        break missingId;
      }

      id = R.id.btn_next_step3;
      LoadingButton btnNextStep3 = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep3 == null) {
        break missingId;
      }

      id = R.id.includeStep1;
      View includeStep1 = ViewBindings.findChildViewById(rootView, id);
      if (includeStep1 == null) {
        break missingId;
      }
      // The included view is bound right away, before later ids are checked. Any exception from
      // the included binding's bind propagates from here, and the remaining lookups never run.
      IncludeAddDeviceStep1Binding binding_includeStep1 = IncludeAddDeviceStep1Binding.bind(includeStep1);

      id = R.id.includeStep2IccidEmpty;
      View includeStep2IccidEmpty = ViewBindings.findChildViewById(rootView, id);
      if (includeStep2IccidEmpty == null) {
        break missingId;
      }
      // Same pattern as includeStep1: the raw view only gates the missing-id check, and only its
      // binding is kept.
      IncludeCertifyIccidEmptyStateBinding binding_includeStep2IccidEmpty = IncludeCertifyIccidEmptyStateBinding.bind(includeStep2IccidEmpty);

      id = R.id.includeStep2Normal;
      View includeStep2Normal = ViewBindings.findChildViewById(rootView, id);
      if (includeStep2Normal == null) {
        break missingId;
      }
      IncludeAddDeviceStep2NormalBinding binding_includeStep2Normal = IncludeAddDeviceStep2NormalBinding.bind(includeStep2Normal);

      id = R.id.includeStep3NewUser;
      View includeStep3NewUser = ViewBindings.findChildViewById(rootView, id);
      if (includeStep3NewUser == null) {
        break missingId;
      }
      IncludeAddDeviceStep3NewUserBinding binding_includeStep3NewUser = IncludeAddDeviceStep3NewUserBinding.bind(includeStep3NewUser);

      id = R.id.iv_step4_guide;
      ImageView ivStep4Guide = ViewBindings.findChildViewById(rootView, id);
      if (ivStep4Guide == null) {
        break missingId;
      }

      // Kept as a plain View, so only View methods are available on it without a cast.
      id = R.id.line_1_2;
      View line12 = ViewBindings.findChildViewById(rootView, id);
      if (line12 == null) {
        break missingId;
      }

      id = R.id.line_1_2_left;
      View line12Left = ViewBindings.findChildViewById(rootView, id);
      if (line12Left == null) {
        break missingId;
      }

      id = R.id.line_2_3;
      View line23 = ViewBindings.findChildViewById(rootView, id);
      if (line23 == null) {
        break missingId;
      }

      id = R.id.line_2_3_left;
      View line23Left = ViewBindings.findChildViewById(rootView, id);
      if (line23Left == null) {
        break missingId;
      }

      id = R.id.line_3_4;
      View line34 = ViewBindings.findChildViewById(rootView, id);
      if (line34 == null) {
        break missingId;
      }

      id = R.id.line_3_4_left;
      View line34Left = ViewBindings.findChildViewById(rootView, id);
      if (line34Left == null) {
        break missingId;
      }

      id = R.id.myGiftTipsView;
      MyGiftTipsView myGiftTipsView = ViewBindings.findChildViewById(rootView, id);
      if (myGiftTipsView == null) {
        break missingId;
      }

      id = R.id.step1_num;
      TextView step1Num = ViewBindings.findChildViewById(rootView, id);
      if (step1Num == null) {
        break missingId;
      }

      id = R.id.step1_title;
      TextView step1Title = ViewBindings.findChildViewById(rootView, id);
      if (step1Title == null) {
        break missingId;
      }

      id = R.id.step2_num;
      TextView step2Num = ViewBindings.findChildViewById(rootView, id);
      if (step2Num == null) {
        break missingId;
      }

      id = R.id.step2_title;
      TextView step2Title = ViewBindings.findChildViewById(rootView, id);
      if (step2Title == null) {
        break missingId;
      }

      id = R.id.step3_bottom_actions;
      LinearLayout step3BottomActions = ViewBindings.findChildViewById(rootView, id);
      if (step3BottomActions == null) {
        break missingId;
      }

      id = R.id.step3_num;
      TextView step3Num = ViewBindings.findChildViewById(rootView, id);
      if (step3Num == null) {
        break missingId;
      }

      id = R.id.step3_old_container;
      LinearLayout step3OldContainer = ViewBindings.findChildViewById(rootView, id);
      if (step3OldContainer == null) {
        break missingId;
      }

      id = R.id.step3_title;
      TextView step3Title = ViewBindings.findChildViewById(rootView, id);
      if (step3Title == null) {
        break missingId;
      }

      id = R.id.step4_num;
      TextView step4Num = ViewBindings.findChildViewById(rootView, id);
      if (step4Num == null) {
        break missingId;
      }

      id = R.id.step4_title;
      TextView step4Title = ViewBindings.findChildViewById(rootView, id);
      if (step4Title == null) {
        break missingId;
      }

      id = R.id.step_navigation;
      LinearLayout stepNavigation = ViewBindings.findChildViewById(rootView, id);
      if (stepNavigation == null) {
        break missingId;
      }

      id = R.id.step_panel_2;
      LinearLayout stepPanel2 = ViewBindings.findChildViewById(rootView, id);
      if (stepPanel2 == null) {
        break missingId;
      }

      id = R.id.step_panel_3;
      RelativeLayout stepPanel3 = ViewBindings.findChildViewById(rootView, id);
      if (stepPanel3 == null) {
        break missingId;
      }

      id = R.id.step_panel_4;
      RelativeLayout stepPanel4 = ViewBindings.findChildViewById(rootView, id);
      if (stepPanel4 == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all thirty ids were found.
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // rootView is cast only after every lookup. A root that is not a FrameLayout throws
      // ClassCastException here even though all children were found.
      return new FragmentAddDeviceBinding((FrameLayout) rootView, btnGoCharge, btnGoHome,
          btnNextStep3, binding_includeStep1, binding_includeStep2IccidEmpty,
          binding_includeStep2Normal, binding_includeStep3NewUser, ivStep4Guide, line12, line12Left,
          line23, line23Left, line34, line34Left, myGiftTipsView, step1Num, step1Title, step2Num,
          step2Title, step3BottomActions, step3Num, step3OldContainer, step3Title, step4Num,
          step4Title, stepNavigation, stepPanel2, stepPanel3, stepPanel4, titleBar);
    }
    // getResourceName turns the saved int id into its package-qualified resource name for the
    // message. An id unknown to these resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so bind never yields a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
