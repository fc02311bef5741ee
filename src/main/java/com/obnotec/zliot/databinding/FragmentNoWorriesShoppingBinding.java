/*
 * Gives typed access to the views of the fragment_no_worries_shopping layout, including two
 * included sub-layouts, which are exposed as their own binding objects. inflate builds the view
 * tree and passes its root to bind. bind resolves twenty-three children by ID in a fixed order,
 * wraps the two included roots with their binding classes' bind, and constructs the instance only
 * when every lookup succeeded. A missing view ends the process with a NullPointerException that
 * names the first missing ID.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.AutoStatusBarView;

public final class FragmentNoWorriesShoppingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnBuy;

  @NonNull
  public final ImageView btnRecord;

  @NonNull
  public final ImageView btnRules;

  /**
   * Not a View but the binding of an included layout, built in bind from the view found under
   * R.id.cardBox; its children are reached through this object.
   */
  @NonNull
  public final ItemCardBoxBinding cardBox;

  /**
   * Binding of another included layout, created from the view found under
   * R.id.includeLogisticsBody in the same way as cardBox.
   */
  @NonNull
  public final IncludeNoWorriesLogisticsBodyBinding includeLogisticsBody;

  @NonNull
  public final ImageView ivStatusIcon;

  @NonNull
  public final RelativeLayout llBarContent;

  @NonNull
  public final LinearLayout llHasCardStatus;

  @NonNull
  public final LinearLayout llLoading;

  @NonNull
  public final LinearLayout llLogisticsOuter;

  @NonNull
  public final LinearLayout llMainContainer;

  @NonNull
  public final LinearLayout llNoCardStatus;

  @NonNull
  public final LinearLayout llPackageLink;

  @NonNull
  public final LinearLayout llPackageText;

  @NonNull
  public final LinearLayout llRightIcons;

  /**
   * The very same object as rootView and getRoot, cast to LinearLayout, because the root itself
   * carries this name in the layout.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final NestedScrollView scrollLogisticsBody;

  @NonNull
  public final AutoStatusBarView statusBar;

  @NonNull
  public final TextView tvLookButton;

  @NonNull
  public final TextView tvPackageSubtitle;

  @NonNull
  public final TextView tvPackageTitle;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way in; all twenty-four views and nested bindings arrive already
   * checked for null.
   */
  private FragmentNoWorriesShoppingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnBack, @NonNull TextView btnBuy, @NonNull ImageView btnRecord,
      @NonNull ImageView btnRules, @NonNull ItemCardBoxBinding cardBox,
      @NonNull IncludeNoWorriesLogisticsBodyBinding includeLogisticsBody,
      @NonNull ImageView ivStatusIcon, @NonNull RelativeLayout llBarContent,
      @NonNull LinearLayout llHasCardStatus, @NonNull LinearLayout llLoading,
      @NonNull LinearLayout llLogisticsOuter, @NonNull LinearLayout llMainContainer,
      @NonNull LinearLayout llNoCardStatus, @NonNull LinearLayout llPackageLink,
      @NonNull LinearLayout llPackageText, @NonNull LinearLayout llRightIcons,
      @NonNull LinearLayout llRoot, @NonNull NestedScrollView scrollLogisticsBody,
      @NonNull AutoStatusBarView statusBar, @NonNull TextView tvLookButton,
      @NonNull TextView tvPackageSubtitle, @NonNull TextView tvPackageTitle,
      @NonNull TextView tvTip, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBuy = btnBuy;
    this.btnRecord = btnRecord;
    this.btnRules = btnRules;
    this.cardBox = cardBox;
    this.includeLogisticsBody = includeLogisticsBody;
    this.ivStatusIcon = ivStatusIcon;
    this.llBarContent = llBarContent;
    this.llHasCardStatus = llHasCardStatus;
    this.llLoading = llLoading;
    this.llLogisticsOuter = llLogisticsOuter;
    this.llMainContainer = llMainContainer;
    this.llNoCardStatus = llNoCardStatus;
    this.llPackageLink = llPackageLink;
    this.llPackageText = llPackageText;
    this.llRightIcons = llRightIcons;
    this.llRoot = llRoot;
    this.scrollLogisticsBody = scrollLogisticsBody;
    this.statusBar = statusBar;
    this.tvLookButton = tvLookButton;
    this.tvPackageSubtitle = tvPackageSubtitle;
    this.tvPackageTitle = tvPackageTitle;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoWorriesShoppingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it
   * without a check.
   */
  @NonNull
  public static FragmentNoWorriesShoppingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the step below, so inflate returns the layout's own LinearLayout root,
    // which bind casts, rather than the parent.
    View root = inflater.inflate(R.layout.fragment_no_worries_shopping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoWorriesShoppingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block exits at the first failed lookup, with id still holding the ID that was
    // being searched; the exception after the block turns that ID into a message.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBuy;
      TextView btnBuy = ViewBindings.findChildViewById(rootView, id);
      if (btnBuy == null) {
        break missingId;
      }

      id = R.id.btnRecord;
      ImageView btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.btnRules;
      ImageView btnRules = ViewBindings.findChildViewById(rootView, id);
      if (btnRules == null) {
        break missingId;
      }

      // Included layouts are found as plain Views by the ID given on the include, then handed to
      // their binding's bind, so the nested binding sees the included root and its children.
      id = R.id.cardBox;
      View cardBox = ViewBindings.findChildViewById(rootView, id);
      if (cardBox == null) {
        break missingId;
      }
      // This runs only after the null check, so ItemCardBoxBinding.bind is never given a null
      // view.
      ItemCardBoxBinding binding_cardBox = ItemCardBoxBinding.bind(cardBox);

      id = R.id.includeLogisticsBody;
      View includeLogisticsBody = ViewBindings.findChildViewById(rootView, id);
      if (includeLogisticsBody == null) {
        break missingId;
      }
      // Built the same way as binding_cardBox; if includeLogisticsBody is missing, id already
      // equals R.id.includeLogisticsBody, so the error names it.
      IncludeNoWorriesLogisticsBodyBinding binding_includeLogisticsBody = IncludeNoWorriesLogisticsBodyBinding.bind(includeLogisticsBody);

      id = R.id.ivStatusIcon;
      ImageView ivStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusIcon == null) {
        break missingId;
      }

      id = R.id.llBarContent;
      RelativeLayout llBarContent = ViewBindings.findChildViewById(rootView, id);
      if (llBarContent == null) {
        break missingId;
      }

      id = R.id.llHasCardStatus;
      LinearLayout llHasCardStatus = ViewBindings.findChildViewById(rootView, id);
      if (llHasCardStatus == null) {
        break missingId;
      }

      id = R.id.llLoading;
      LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
      if (llLoading == null) {
        break missingId;
      }

      id = R.id.llLogisticsOuter;
      LinearLayout llLogisticsOuter = ViewBindings.findChildViewById(rootView, id);
      if (llLogisticsOuter == null) {
        break missingId;
      }

      id = R.id.llMainContainer;
      LinearLayout llMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (llMainContainer == null) {
        break missingId;
      }

      id = R.id.llNoCardStatus;
      LinearLayout llNoCardStatus = ViewBindings.findChildViewById(rootView, id);
      if (llNoCardStatus == null) {
        break missingId;
      }

      id = R.id.llPackageLink;
      LinearLayout llPackageLink = ViewBindings.findChildViewById(rootView, id);
      if (llPackageLink == null) {
        break missingId;
      }

      id = R.id.llPackageText;
      LinearLayout llPackageText = ViewBindings.findChildViewById(rootView, id);
      if (llPackageText == null) {
        break missingId;
      }

      id = R.id.llRightIcons;
      LinearLayout llRightIcons = ViewBindings.findChildViewById(rootView, id);
      if (llRightIcons == null) {
        break missingId;
      }

      // The root is not searched for because it is rootView itself, so this field can never cause
      // the missing-view error; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.scrollLogisticsBody;
      NestedScrollView scrollLogisticsBody = ViewBindings.findChildViewById(rootView, id);
      if (scrollLogisticsBody == null) {
        break missingId;
      }

      id = R.id.statusBar;
      AutoStatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tvLookButton;
      TextView tvLookButton = ViewBindings.findChildViewById(rootView, id);
      if (tvLookButton == null) {
        break missingId;
      }

      id = R.id.tvPackageSubtitle;
      TextView tvPackageSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageSubtitle == null) {
        break missingId;
      }

      id = R.id.tvPackageTitle;
      TextView tvPackageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageTitle == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups returned non-null, which is why every field can
      // be declared NonNull.
      return new FragmentNoWorriesShoppingBinding((LinearLayout) rootView, btnBack, btnBuy,
          btnRecord, btnRules, binding_cardBox, binding_includeLogisticsBody, ivStatusIcon,
          llBarContent, llHasCardStatus, llLoading, llLogisticsOuter, llMainContainer, llNoCardStatus,
          llPackageLink, llPackageText, llRightIcons, llRoot, scrollLogisticsBody, statusBar,
          tvLookButton, tvPackageSubtitle, tvPackageTitle, tvTip, tvTitle);
    }
    // getResourceName yields a name of the form package:id/tvTitle; for example, if every view but
    // tvTitle exists, the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
