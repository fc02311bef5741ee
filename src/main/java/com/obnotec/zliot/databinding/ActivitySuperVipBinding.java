/*
 * Binds the activity_super_vip layout to typed fields so callers can reach each of its views
 * without repeated lookups. Both inflate overloads inflate the layout and hand the root to bind.
 * bind finds every required child by id, stops at the first one that is absent, and otherwise
 * passes them all to the private constructor. That constructor is reached only from bind, after
 * every null check, so each public field of a returned binding refers to a real view. The included
 * pay-button layout is wrapped in its own binding object rather than held as a raw view.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.AutoStatusBarView;
import com.obnotec.zliot.widget.layout.BorderRelativeLayout;
import com.obnotec.zliot.widget.text.GradientTextView;

/**
 * Every field is final and set once in the constructor, so a binding always describes the view
 * tree it was built from. Re-inflating the layout needs a new binding from inflate or bind.
 */
public final class ActivitySuperVipBinding implements ViewBinding {
  /**
   * The layout's top view, kept private and exposed through getRoot. bind casts the passed root to
   * LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarIcon;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnBirthday;

  @NonNull
  public final LinearLayout btnMyInterests;

  @NonNull
  public final RelativeLayout cardContainer;

  @NonNull
  public final CoordinatorLayout coordinatorMain;

  /**
   * Declared as the app's BorderRelativeLayout. The view with this id must be that class or a
   * subclass, or the assignment in bind fails with a ClassCastException instead of returning null.
   */
  @NonNull
  public final BorderRelativeLayout headImage;

  @NonNull
  public final RelativeLayout headImageContainer;

  @NonNull
  public final ImageView ivCrown;

  @NonNull
  public final FrameLayout layoutBirthday;

  @NonNull
  public final LinearLayout layoutCoupon;

  @NonNull
  public final LinearLayout layoutCouponItems;

  @NonNull
  public final LinearLayout layoutDiscount;

  @NonNull
  public final FrameLayout layoutExclusiveContent;

  @NonNull
  public final LinearLayout layoutGuestTitle;

  @NonNull
  public final LinearLayout layoutSetmealList;

  @NonNull
  public final LinearLayout layoutSetmealPanel;

  @NonNull
  public final LinearLayout layoutTabs;

  @NonNull
  public final LinearLayout layoutTitleBar;

  @NonNull
  public final LinearLayout layoutVipUser;

  @NonNull
  public final LinearLayout llGroupTitleRowDefault;

  /**
   * Holds the binding object of the included pay-button layout, not the included view itself.
   * Reach that layout's views through this object's own fields.
   */
  @NonNull
  public final LayoutSuperVipPayButtonBinding payButton;

  @NonNull
  public final RecyclerView rvGoods;

  @NonNull
  public final RecyclerView rvInterests;

  @NonNull
  public final RecyclerView rvLeftBar;

  @NonNull
  public final NestedScrollView scrollSetmeal;

  @NonNull
  public final AutoStatusBarView statusBar;

  @NonNull
  public final TextView tabGoods;

  @NonNull
  public final TextView tabSetmeal;

  @NonNull
  public final RelativeLayout titleBarContent;

  @NonNull
  public final TextView tvCouponTips;

  @NonNull
  public final GradientTextView tvGroupTitle;

  @NonNull
  public final TextView tvListEmpty;

  @NonNull
  public final TextView tvMyCouponNav;

  @NonNull
  public final GradientTextView tvSaveAmount;

  @NonNull
  public final TextView tvSavePrefix;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvVipDisabled;

  @NonNull
  public final TextView tvVipEndTime;

  @NonNull
  public final ImageView tvVipIconLeftDefault;

  @NonNull
  public final ImageView tvVipIconRightDefault;

  @NonNull
  public final ImageView vipCrown;

  private ActivitySuperVipBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarIcon,
      @NonNull ImageView avatarImage, @NonNull ImageView btnBack, @NonNull TextView btnBirthday,
      @NonNull LinearLayout btnMyInterests, @NonNull RelativeLayout cardContainer,
      @NonNull CoordinatorLayout coordinatorMain, @NonNull BorderRelativeLayout headImage,
      @NonNull RelativeLayout headImageContainer, @NonNull ImageView ivCrown,
      @NonNull FrameLayout layoutBirthday, @NonNull LinearLayout layoutCoupon,
      @NonNull LinearLayout layoutCouponItems, @NonNull LinearLayout layoutDiscount,
      @NonNull FrameLayout layoutExclusiveContent, @NonNull LinearLayout layoutGuestTitle,
      @NonNull LinearLayout layoutSetmealList, @NonNull LinearLayout layoutSetmealPanel,
      @NonNull LinearLayout layoutTabs, @NonNull LinearLayout layoutTitleBar,
      @NonNull LinearLayout layoutVipUser, @NonNull LinearLayout llGroupTitleRowDefault,
      @NonNull LayoutSuperVipPayButtonBinding payButton, @NonNull RecyclerView rvGoods,
      @NonNull RecyclerView rvInterests, @NonNull RecyclerView rvLeftBar,
      @NonNull NestedScrollView scrollSetmeal, @NonNull AutoStatusBarView statusBar,
      @NonNull TextView tabGoods, @NonNull TextView tabSetmeal,
      @NonNull RelativeLayout titleBarContent, @NonNull TextView tvCouponTips,
      @NonNull GradientTextView tvGroupTitle, @NonNull TextView tvListEmpty,
      @NonNull TextView tvMyCouponNav, @NonNull GradientTextView tvSaveAmount,
      @NonNull TextView tvSavePrefix, @NonNull TextView tvTitle, @NonNull TextView tvUserName,
      @NonNull TextView tvVipDisabled, @NonNull TextView tvVipEndTime,
      @NonNull ImageView tvVipIconLeftDefault, @NonNull ImageView tvVipIconRightDefault,
      @NonNull ImageView vipCrown) {
    this.rootView = rootView;
    this.avatarIcon = avatarIcon;
    this.avatarImage = avatarImage;
    this.btnBack = btnBack;
    this.btnBirthday = btnBirthday;
    this.btnMyInterests = btnMyInterests;
    this.cardContainer = cardContainer;
    this.coordinatorMain = coordinatorMain;
    this.headImage = headImage;
    this.headImageContainer = headImageContainer;
    this.ivCrown = ivCrown;
    this.layoutBirthday = layoutBirthday;
    this.layoutCoupon = layoutCoupon;
    this.layoutCouponItems = layoutCouponItems;
    this.layoutDiscount = layoutDiscount;
    this.layoutExclusiveContent = layoutExclusiveContent;
    this.layoutGuestTitle = layoutGuestTitle;
    this.layoutSetmealList = layoutSetmealList;
    this.layoutSetmealPanel = layoutSetmealPanel;
    this.layoutTabs = layoutTabs;
    this.layoutTitleBar = layoutTitleBar;
    this.layoutVipUser = layoutVipUser;
    this.llGroupTitleRowDefault = llGroupTitleRowDefault;
    this.payButton = payButton;
    this.rvGoods = rvGoods;
    this.rvInterests = rvInterests;
    this.rvLeftBar = rvLeftBar;
    this.scrollSetmeal = scrollSetmeal;
    this.statusBar = statusBar;
    this.tabGoods = tabGoods;
    this.tabSetmeal = tabSetmeal;
    this.titleBarContent = titleBarContent;
    this.tvCouponTips = tvCouponTips;
    this.tvGroupTitle = tvGroupTitle;
    this.tvListEmpty = tvListEmpty;
    this.tvMyCouponNav = tvMyCouponNav;
    this.tvSaveAmount = tvSaveAmount;
    this.tvSavePrefix = tvSavePrefix;
    this.tvTitle = tvTitle;
    this.tvUserName = tvUserName;
    this.tvVipDisabled = tvVipDisabled;
    this.tvVipEndTime = tvVipEndTime;
    this.tvVipIconLeftDefault = tvVipIconLeftDefault;
    this.tvVipIconRightDefault = tvVipIconRightDefault;
    this.vipCrown = vipCrown;
  }

  /**
   * Narrows the return type to LinearLayout, so callers get the concrete root without casting from
   * View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root stays detached and inflation does not turn the root's XML
   * layout attributes into layout parameters.
   */
  @NonNull
  public static ActivitySuperVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only to build layout parameters for the root. The root is added to it by
   * addView afterwards, and only when attachToParent is true, so a true attachToParent requires a
   * non-null parent.
   */
  @NonNull
  public static ActivitySuperVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root. With true, LayoutInflater would
    // return the parent, and bind would search from the wrong view.
    View root = inflater.inflate(R.layout.activity_super_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child of rootView in a fixed order and throws NullPointerException
   * naming the first id not found. rootView must also be a LinearLayout, because it is cast before
   * the constructor is called.
   */
  @NonNull
  public static ActivitySuperVipBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by name.
    int id;
    // Labeled block: any failed lookup breaks out past the return, leaving id set to the id that
    // failed. For example, if avatar_icon and avatar_image are found but btnBack is not, the block
    // exits at the third check and the code after it reports btnBack's resource name.
    missingId: {
      id = R.id.avatar_icon;
      // findChildViewById searches the children of rootView, not rootView itself. Its generic
      // result is cast to the local's declared type at this assignment, so a view of another class
      // under this id throws ClassCastException here rather than being treated as missing.
      ImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (avatarIcon == null) {
        break missingId;
      }

      id = R.id.avatar_image;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBirthday;
      TextView btnBirthday = ViewBindings.findChildViewById(rootView, id);
      if (btnBirthday == null) {
        break missingId;
      }

      id = R.id.btnMyInterests;
      LinearLayout btnMyInterests = ViewBindings.findChildViewById(rootView, id);
      if (btnMyInterests == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      RelativeLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.coordinatorMain;
      CoordinatorLayout coordinatorMain = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorMain == null) {
        break missingId;
      }

      id = R.id.head_image;
      BorderRelativeLayout headImage = ViewBindings.findChildViewById(rootView, id);
      if (headImage == null) {
        break missingId;
      }

      id = R.id.head_image_container;
      RelativeLayout headImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (headImageContainer == null) {
        break missingId;
      }

      id = R.id.ivCrown;
      ImageView ivCrown = ViewBindings.findChildViewById(rootView, id);
      if (ivCrown == null) {
        break missingId;
      }

      id = R.id.layoutBirthday;
      FrameLayout layoutBirthday = ViewBindings.findChildViewById(rootView, id);
      if (layoutBirthday == null) {
        break missingId;
      }

      id = R.id.layoutCoupon;
      LinearLayout layoutCoupon = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoupon == null) {
        break missingId;
      }

      id = R.id.layoutCouponItems;
      LinearLayout layoutCouponItems = ViewBindings.findChildViewById(rootView, id);
      if (layoutCouponItems == null) {
        break missingId;
      }

      id = R.id.layoutDiscount;
      LinearLayout layoutDiscount = ViewBindings.findChildViewById(rootView, id);
      if (layoutDiscount == null) {
        break missingId;
      }

      id = R.id.layoutExclusiveContent;
      FrameLayout layoutExclusiveContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutExclusiveContent == null) {
        break missingId;
      }

      id = R.id.layoutGuestTitle;
      LinearLayout layoutGuestTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutGuestTitle == null) {
        break missingId;
      }

      id = R.id.layoutSetmealList;
      LinearLayout layoutSetmealList = ViewBindings.findChildViewById(rootView, id);
      if (layoutSetmealList == null) {
        break missingId;
      }

      id = R.id.layoutSetmealPanel;
      LinearLayout layoutSetmealPanel = ViewBindings.findChildViewById(rootView, id);
      if (layoutSetmealPanel == null) {
        break missingId;
      }

      id = R.id.layoutTabs;
      LinearLayout layoutTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabs == null) {
        break missingId;
      }

      id = R.id.layoutTitleBar;
      LinearLayout layoutTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleBar == null) {
        break missingId;
      }

      id = R.id.layoutVipUser;
      LinearLayout layoutVipUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutVipUser == null) {
        break missingId;
      }

      id = R.id.llGroupTitleRowDefault;
      LinearLayout llGroupTitleRowDefault = ViewBindings.findChildViewById(rootView, id);
      if (llGroupTitleRowDefault == null) {
        break missingId;
      }

      id = R.id.payButton;
      // Looked up as a plain View because the included layout decides its root class. The nested
      // binding class's bind then wraps it.
      View payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }
      // Built before the remaining lookups, so it is created even when a later id is missing and
      // this outer bind goes on to throw.
      LayoutSuperVipPayButtonBinding binding_payButton = LayoutSuperVipPayButtonBinding.bind(payButton);

      id = R.id.rvGoods;
      RecyclerView rvGoods = ViewBindings.findChildViewById(rootView, id);
      if (rvGoods == null) {
        break missingId;
      }

      id = R.id.rvInterests;
      RecyclerView rvInterests = ViewBindings.findChildViewById(rootView, id);
      if (rvInterests == null) {
        break missingId;
      }

      id = R.id.rvLeftBar;
      RecyclerView rvLeftBar = ViewBindings.findChildViewById(rootView, id);
      if (rvLeftBar == null) {
        break missingId;
      }

      id = R.id.scrollSetmeal;
      NestedScrollView scrollSetmeal = ViewBindings.findChildViewById(rootView, id);
      if (scrollSetmeal == null) {
        break missingId;
      }

      id = R.id.statusBar;
      AutoStatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tabGoods;
      TextView tabGoods = ViewBindings.findChildViewById(rootView, id);
      if (tabGoods == null) {
        break missingId;
      }

      id = R.id.tabSetmeal;
      TextView tabSetmeal = ViewBindings.findChildViewById(rootView, id);
      if (tabSetmeal == null) {
        break missingId;
      }

      id = R.id.titleBarContent;
      RelativeLayout titleBarContent = ViewBindings.findChildViewById(rootView, id);
      if (titleBarContent == null) {
        break missingId;
      }

      id = R.id.tvCouponTips;
      TextView tvCouponTips = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponTips == null) {
        break missingId;
      }

      id = R.id.tvGroupTitle;
      GradientTextView tvGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitle == null) {
        break missingId;
      }

      id = R.id.tvListEmpty;
      TextView tvListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvListEmpty == null) {
        break missingId;
      }

      id = R.id.tvMyCouponNav;
      TextView tvMyCouponNav = ViewBindings.findChildViewById(rootView, id);
      if (tvMyCouponNav == null) {
        break missingId;
      }

      id = R.id.tvSaveAmount;
      GradientTextView tvSaveAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveAmount == null) {
        break missingId;
      }

      id = R.id.tvSavePrefix;
      TextView tvSavePrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvSavePrefix == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tvVipDisabled;
      TextView tvVipDisabled = ViewBindings.findChildViewById(rootView, id);
      if (tvVipDisabled == null) {
        break missingId;
      }

      id = R.id.tvVipEndTime;
      TextView tvVipEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVipEndTime == null) {
        break missingId;
      }

      id = R.id.tvVipIconLeftDefault;
      ImageView tvVipIconLeftDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvVipIconLeftDefault == null) {
        break missingId;
      }

      id = R.id.tvVipIconRightDefault;
      ImageView tvVipIconRightDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvVipIconRightDefault == null) {
        break missingId;
      }

      // Last required lookup. Once it passes, every local passed to the constructor is known to be
      // non-null.
      id = R.id.vip_crown;
      ImageView vipCrown = ViewBindings.findChildViewById(rootView, id);
      if (vipCrown == null) {
        break missingId;
      }

      // The cast needs rootView to be a LinearLayout. Any other root class throws
      // ClassCastException here, after all the lookups have already succeeded.
      return new ActivitySuperVipBinding((LinearLayout) rootView, avatarIcon, avatarImage, btnBack,
          btnBirthday, btnMyInterests, cardContainer, coordinatorMain, headImage,
          headImageContainer, ivCrown, layoutBirthday, layoutCoupon, layoutCouponItems,
          layoutDiscount, layoutExclusiveContent, layoutGuestTitle, layoutSetmealList,
          layoutSetmealPanel, layoutTabs, layoutTitleBar, layoutVipUser, llGroupTitleRowDefault,
          binding_payButton, rvGoods, rvInterests, rvLeftBar, scrollSetmeal, statusBar, tabGoods,
          tabSetmeal, titleBarContent, tvCouponTips, tvGroupTitle, tvListEmpty, tvMyCouponNav,
          tvSaveAmount, tvSavePrefix, tvTitle, tvUserName, tvVipDisabled, tvVipEndTime,
          tvVipIconLeftDefault, tvVipIconRightDefault, vipCrown);
    }
    // Reached only through a break, with id still holding the failed lookup's id. getResourceName
    // returns the full package:type/entry form, so the message names the exact resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a layout that lacks a required view is reported when the binding is
    // created, not later when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
