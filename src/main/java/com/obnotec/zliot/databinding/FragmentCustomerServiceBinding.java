/*
 * Turns the customer-service layout into a set of typed view references. The `inflate` overloads
 * build the view tree and pass its root to `bind`. `bind` finds each required child by id and
 * wraps the four menu rows in their own item bindings. It then gives every reference to the
 * private constructor, so the caller gets a fully populated object or an exception naming the
 * first view that was not found. The root is held privately and returned by `getRoot`.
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
import com.obnotec.zliot.widget.layout.AutoStatusBarView;
import com.obnotec.zliot.widget.layout.MyMaxHeightNestedScrollView;

public final class FragmentCustomerServiceBinding implements ViewBinding {
  /**
   * The same object that `bind` received, cast to `LinearLayout`. `bind` fails with
   * `ClassCastException` if the layout's top view is of another type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout btnConsultService;

  @NonNull
  public final FrameLayout flQuestionsArea;

  @NonNull
  public final ImageView ivPerson;

  @NonNull
  public final LinearLayout llQuestionList;

  @NonNull
  public final LinearLayout llQuestionsWrap;

  /**
   * Holds a nested item binding, not a raw `View`. `bind` calls
   * `ItemCustomerServiceMenuBinding.bind` on the row it finds, so the row's own children are
   * resolved at that point too. The same holds for `menuBuy`, `menuRealname` and `menuView`.
   */
  @NonNull
  public final ItemCustomerServiceMenuBinding menuBind;

  @NonNull
  public final ItemCustomerServiceMenuBinding menuBuy;

  @NonNull
  public final ItemCustomerServiceMenuBinding menuRealname;

  @NonNull
  public final ItemCustomerServiceMenuBinding menuView;

  @NonNull
  public final AutoStatusBarView statusBar;

  @NonNull
  public final MyMaxHeightNestedScrollView svQuestions;

  @NonNull
  public final TextView tvFaqTitle;

  @NonNull
  public final TextView tvHeaderTitle;

  /**
   * Private, so instances come only from `bind`, which has already checked every argument for
   * null. The constructor itself does no checks.
   */
  private FragmentCustomerServiceBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout btnConsultService, @NonNull FrameLayout flQuestionsArea,
      @NonNull ImageView ivPerson, @NonNull LinearLayout llQuestionList,
      @NonNull LinearLayout llQuestionsWrap, @NonNull ItemCustomerServiceMenuBinding menuBind,
      @NonNull ItemCustomerServiceMenuBinding menuBuy,
      @NonNull ItemCustomerServiceMenuBinding menuRealname,
      @NonNull ItemCustomerServiceMenuBinding menuView, @NonNull AutoStatusBarView statusBar,
      @NonNull MyMaxHeightNestedScrollView svQuestions, @NonNull TextView tvFaqTitle,
      @NonNull TextView tvHeaderTitle) {
    this.rootView = rootView;
    this.btnConsultService = btnConsultService;
    this.flQuestionsArea = flQuestionsArea;
    this.ivPerson = ivPerson;
    this.llQuestionList = llQuestionList;
    this.llQuestionsWrap = llQuestionsWrap;
    this.menuBind = menuBind;
    this.menuBuy = menuBuy;
    this.menuRealname = menuRealname;
    this.menuView = menuView;
    this.statusBar = statusBar;
    this.svQuestions = svQuestions;
    this.tvFaqTitle = tvFaqTitle;
    this.tvHeaderTitle = tvHeaderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout attributes on the root element are not resolved against a
    // container. The caller must add the returned root to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes `false` for attach even when attaching. With `true`, `LayoutInflater` would return
    // the parent instead of the inflated view, and `bind` would then search the wrong tree. The
    // parent is still used to build layout params for the root.
    View root = inflater.inflate(R.layout.fragment_customer_service, parent, false);
    // When `attachToParent` is `true`, `parent` must be non-null, or `addView` throws
    // `NullPointerException`.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerServiceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Any `break` out of this labelled block skips the `return` and falls through to the exception
    // code. At that point `id` still holds the id of the view that was not found.
    missingId: {
      id = R.id.btnConsultService;
      RelativeLayout btnConsultService = ViewBindings.findChildViewById(rootView, id);
      if (btnConsultService == null) {
        break missingId;
      }

      id = R.id.flQuestionsArea;
      FrameLayout flQuestionsArea = ViewBindings.findChildViewById(rootView, id);
      if (flQuestionsArea == null) {
        break missingId;
      }

      id = R.id.ivPerson;
      ImageView ivPerson = ViewBindings.findChildViewById(rootView, id);
      if (ivPerson == null) {
        break missingId;
      }

      id = R.id.llQuestionList;
      LinearLayout llQuestionList = ViewBindings.findChildViewById(rootView, id);
      if (llQuestionList == null) {
        break missingId;
      }

      id = R.id.llQuestionsWrap;
      LinearLayout llQuestionsWrap = ViewBindings.findChildViewById(rootView, id);
      if (llQuestionsWrap == null) {
        break missingId;
      }

      id = R.id.menuBind;
      // Looked up as a plain `View` because the item binding created just below gives typed access
      // to its contents. That nested `bind` may throw on its own if the row lacks its children.
      View menuBind = ViewBindings.findChildViewById(rootView, id);
      if (menuBind == null) {
        break missingId;
      }
      ItemCustomerServiceMenuBinding binding_menuBind = ItemCustomerServiceMenuBinding.bind(menuBind);

      id = R.id.menuBuy;
      View menuBuy = ViewBindings.findChildViewById(rootView, id);
      if (menuBuy == null) {
        break missingId;
      }
      ItemCustomerServiceMenuBinding binding_menuBuy = ItemCustomerServiceMenuBinding.bind(menuBuy);

      id = R.id.menuRealname;
      View menuRealname = ViewBindings.findChildViewById(rootView, id);
      if (menuRealname == null) {
        break missingId;
      }
      ItemCustomerServiceMenuBinding binding_menuRealname = ItemCustomerServiceMenuBinding.bind(menuRealname);

      id = R.id.menuView;
      View menuView = ViewBindings.findChildViewById(rootView, id);
      if (menuView == null) {
        break missingId;
      }
      ItemCustomerServiceMenuBinding binding_menuView = ItemCustomerServiceMenuBinding.bind(menuView);

      id = R.id.statusBar;
      AutoStatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.svQuestions;
      MyMaxHeightNestedScrollView svQuestions = ViewBindings.findChildViewById(rootView, id);
      if (svQuestions == null) {
        break missingId;
      }

      id = R.id.tvFaqTitle;
      TextView tvFaqTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFaqTitle == null) {
        break missingId;
      }

      id = R.id.tvHeaderTitle;
      TextView tvHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's top-level view is a `LinearLayout`. A different root type
      // fails here with `ClassCastException`, not with the missing-view exception.
      return new FragmentCustomerServiceBinding((LinearLayout) rootView, btnConsultService,
          flQuestionsArea, ivPerson, llQuestionList, llQuestionsWrap, binding_menuBind, binding_menuBuy,
          binding_menuRealname, binding_menuView, statusBar, svQuestions, tvFaqTitle, tvHeaderTitle);
    }
    // Reached only through a `break`. `getResourceName` turns the numeric id into the
    // `package:type/entry` form, so a missing `tvFaqTitle` is reported by its full resource name
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
