/*
 * Wraps the main layout, whose root is a LinearLayout, and holds typed references to its
 * containers, tab LinearLayouts, icon ImageViews, label TextViews and a BorderTextView. Both
 * inflate methods build the tree from R.layout.activity_main and pass its root to bind. bind looks
 * up every required child by id in a fixed order and only then calls the private constructor, so a
 * binding never holds a null view. If any id is absent, bind throws a NullPointerException naming
 * that id instead of returning.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.text.BorderTextView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. It is typed LinearLayout because bind casts the root to
   * that type, so a layout with any other root class fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public view field below, this one is found under the root by its id in bind. It is
   * final and non-null because the constructor is reached only after all lookups returned a view.
   */
  @NonNull
  public final LinearLayout bottomNavigationContainer;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView ivCustomerServiceIcon;

  @NonNull
  public final ImageView ivDeviceIcon;

  @NonNull
  public final ImageView ivFindIcon;

  @NonNull
  public final ImageView ivMyCenterIcon;

  @NonNull
  public final ImageView ivStoreIcon;

  @NonNull
  public final LinearLayout tabCustomerService;

  @NonNull
  public final LinearLayout tabDevice;

  @NonNull
  public final LinearLayout tabFind;

  @NonNull
  public final LinearLayout tabMyCenter;

  @NonNull
  public final LinearLayout tabStore;

  @NonNull
  public final TextView tvCustomerServiceText;

  @NonNull
  public final TextView tvDeviceText;

  @NonNull
  public final TextView tvFindText;

  /**
   * Declared as the project's BorderTextView, not TextView. The view under tv_mine_count must be
   * that class or a subclass, or the assignment in bind throws ClassCastException at run time.
   */
  @NonNull
  public final BorderTextView tvMineCount;

  @NonNull
  public final TextView tvMyCenterText;

  @NonNull
  public final TextView tvStoreText;

  /**
   * Only bind calls this, so every argument is a view already confirmed present. Many parameters
   * share a type and a swapped pair would still compile, so the order here must match the call at
   * the end of bind.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomNavigationContainer, @NonNull FrameLayout fragmentContainer,
      @NonNull ImageView ivCustomerServiceIcon, @NonNull ImageView ivDeviceIcon,
      @NonNull ImageView ivFindIcon, @NonNull ImageView ivMyCenterIcon,
      @NonNull ImageView ivStoreIcon, @NonNull LinearLayout tabCustomerService,
      @NonNull LinearLayout tabDevice, @NonNull LinearLayout tabFind,
      @NonNull LinearLayout tabMyCenter, @NonNull LinearLayout tabStore,
      @NonNull TextView tvCustomerServiceText, @NonNull TextView tvDeviceText,
      @NonNull TextView tvFindText, @NonNull BorderTextView tvMineCount,
      @NonNull TextView tvMyCenterText, @NonNull TextView tvStoreText) {
    this.rootView = rootView;
    this.bottomNavigationContainer = bottomNavigationContainer;
    this.fragmentContainer = fragmentContainer;
    this.ivCustomerServiceIcon = ivCustomerServiceIcon;
    this.ivDeviceIcon = ivDeviceIcon;
    this.ivFindIcon = ivFindIcon;
    this.ivMyCenterIcon = ivMyCenterIcon;
    this.ivStoreIcon = ivStoreIcon;
    this.tabCustomerService = tabCustomerService;
    this.tabDevice = tabDevice;
    this.tabFind = tabFind;
    this.tabMyCenter = tabMyCenter;
    this.tabStore = tabStore;
    this.tvCustomerServiceText = tvCustomerServiceText;
    this.tvDeviceText = tvDeviceText;
    this.tvFindText = tvFindText;
    this.tvMineCount = tvMineCount;
    this.tvMyCenterText = tvMyCenterText;
    this.tvStoreText = tvStoreText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object that was passed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root is left detached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent; a given parent only supplies layout params. parent must be non-null whenever
    // attachToParent is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a view is missing the exception is thrown while the
    // root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The block always ends in return or break, so the code after it runs only when a lookup
    // failed. For example, if tab_device is absent, id holds R.id.tab_device and the lookups after
    // it are skipped.
    missingId: {
      id = R.id.bottom_navigation_container;
      // findChildViewById searches the root's descendants, not the root itself. The lookups run in
      // field order and stop at the first missing view.
      LinearLayout bottomNavigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationContainer == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.iv_customer_service_icon;
      ImageView ivCustomerServiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomerServiceIcon == null) {
        break missingId;
      }

      id = R.id.iv_device_icon;
      ImageView ivDeviceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceIcon == null) {
        break missingId;
      }

      id = R.id.iv_find_icon;
      ImageView ivFindIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFindIcon == null) {
        break missingId;
      }

      id = R.id.iv_my_center_icon;
      ImageView ivMyCenterIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMyCenterIcon == null) {
        break missingId;
      }

      id = R.id.iv_store_icon;
      ImageView ivStoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStoreIcon == null) {
        break missingId;
      }

      id = R.id.tab_customer_service;
      LinearLayout tabCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (tabCustomerService == null) {
        break missingId;
      }

      id = R.id.tab_device;
      LinearLayout tabDevice = ViewBindings.findChildViewById(rootView, id);
      if (tabDevice == null) {
        break missingId;
      }

      id = R.id.tab_find;
      LinearLayout tabFind = ViewBindings.findChildViewById(rootView, id);
      if (tabFind == null) {
        break missingId;
      }

      id = R.id.tab_my_center;
      LinearLayout tabMyCenter = ViewBindings.findChildViewById(rootView, id);
      if (tabMyCenter == null) {
        break missingId;
      }

      id = R.id.tab_store;
      LinearLayout tabStore = ViewBindings.findChildViewById(rootView, id);
      if (tabStore == null) {
        break missingId;
      }

      id = R.id.tv_customer_service_text;
      TextView tvCustomerServiceText = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerServiceText == null) {
        break missingId;
      }

      id = R.id.tv_device_text;
      TextView tvDeviceText = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceText == null) {
        break missingId;
      }

      id = R.id.tv_find_text;
      TextView tvFindText = ViewBindings.findChildViewById(rootView, id);
      if (tvFindText == null) {
        break missingId;
      }

      id = R.id.tv_mine_count;
      BorderTextView tvMineCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMineCount == null) {
        break missingId;
      }

      id = R.id.tv_my_center_text;
      TextView tvMyCenterText = ViewBindings.findChildViewById(rootView, id);
      if (tvMyCenterText == null) {
        break missingId;
      }

      id = R.id.tv_store_text;
      TextView tvStoreText = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child was found. A wrong root type
      // therefore surfaces as ClassCastException only once every id has matched.
      return new ActivityMainBinding((LinearLayout) rootView, bottomNavigationContainer,
          fragmentContainer, ivCustomerServiceIcon, ivDeviceIcon, ivFindIcon, ivMyCenterIcon,
          ivStoreIcon, tabCustomerService, tabDevice, tabFind, tabMyCenter, tabStore,
          tvCustomerServiceText, tvDeviceText, tvFindText, tvMineCount, tvMyCenterText,
          tvStoreText);
    }
    // getResourceName gives the full name, e.g. com.obnotec.zliot:id/tab_store, so the message names
    // the absent XML id.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get an exception rather than a null binding, so the @NonNull return of bind holds on
    // every path that returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
