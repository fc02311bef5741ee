/*
 * Holds references to the child views of the fragment_settings_before layout, whose root must be a
 * LinearLayout, so callers reach them as typed final fields instead of repeated id lookups. The
 * inflate overloads build the view tree, optionally attach it to a parent, and hand the root to
 * bind, which looks up each required child by id in a fixed order. If every lookup succeeds, bind
 * passes all views to the private constructor; the first failed lookup ends the search and throws
 * a NullPointerException naming that id. Once built, an instance never changes: every field is
 * final and getRoot returns the same root.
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
import com.obnotec.zliot.widget.UniSwitch;
import com.obnotec.zliot.widget.layout.TitleBar;

/**
 * View binding for the fragment_settings_before layout.
 */
public final class FragmentSettingsBeforeBinding implements ViewBinding {
  /**
   * Root of the bound tree and the same object bind received; it is kept private and exposed
   * through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every public view field below, this is assigned once from a successful lookup in bind and
   * is never null afterwards, because bind throws instead of constructing with a missing view.
   */
  @NonNull
  public final ImageView arrowAboutUs;

  @NonNull
  public final ImageView arrowBankCard;

  @NonNull
  public final ImageView arrowCancelAccount;

  @NonNull
  public final ImageView arrowPassword;

  @NonNull
  public final ImageView arrowRevokePrivacy;

  @NonNull
  public final ImageView arrowUserInfo;

  @NonNull
  public final ImageView arrowWechatBind;

  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final TextView btnWechatBind;

  @NonNull
  public final LinearLayout itemAboutUs;

  @NonNull
  public final LinearLayout itemBankCard;

  @NonNull
  public final LinearLayout itemCancelAccount;

  @NonNull
  public final LinearLayout itemCollectedInfoList;

  @NonNull
  public final LinearLayout itemNotification;

  @NonNull
  public final LinearLayout itemPassword;

  @NonNull
  public final LinearLayout itemPersonalRecommend;

  @NonNull
  public final LinearLayout itemRevokePrivacy;

  @NonNull
  public final LinearLayout itemThirdPartySharedList;

  @NonNull
  public final LinearLayout itemUserInfo;

  @NonNull
  public final LinearLayout itemWechatBind;

  @NonNull
  public final UniSwitch switchNotification;

  @NonNull
  public final UniSwitch switchPersonalRecommend;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvNewTag;

  @NonNull
  public final TextView tvPasswordLabel;

  @NonNull
  public final TextView tvWechatLabel;

  @NonNull
  public final TextView tvWechatStatus;

  @NonNull
  public final View viewWechatTips;

  /**
   * Private so that bind is the only way to create an instance, which guarantees every argument
   * was checked for null first; it only stores references and does no lookups itself.
   */
  private FragmentSettingsBeforeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView arrowAboutUs, @NonNull ImageView arrowBankCard,
      @NonNull ImageView arrowCancelAccount, @NonNull ImageView arrowPassword,
      @NonNull ImageView arrowRevokePrivacy, @NonNull ImageView arrowUserInfo,
      @NonNull ImageView arrowWechatBind, @NonNull TextView btnLogout,
      @NonNull TextView btnWechatBind, @NonNull LinearLayout itemAboutUs,
      @NonNull LinearLayout itemBankCard, @NonNull LinearLayout itemCancelAccount,
      @NonNull LinearLayout itemCollectedInfoList, @NonNull LinearLayout itemNotification,
      @NonNull LinearLayout itemPassword, @NonNull LinearLayout itemPersonalRecommend,
      @NonNull LinearLayout itemRevokePrivacy, @NonNull LinearLayout itemThirdPartySharedList,
      @NonNull LinearLayout itemUserInfo, @NonNull LinearLayout itemWechatBind,
      @NonNull UniSwitch switchNotification, @NonNull UniSwitch switchPersonalRecommend,
      @NonNull TitleBar titleBar, @NonNull TextView tvNewTag, @NonNull TextView tvPasswordLabel,
      @NonNull TextView tvWechatLabel, @NonNull TextView tvWechatStatus,
      @NonNull View viewWechatTips) {
    this.rootView = rootView;
    this.arrowAboutUs = arrowAboutUs;
    this.arrowBankCard = arrowBankCard;
    this.arrowCancelAccount = arrowCancelAccount;
    this.arrowPassword = arrowPassword;
    this.arrowRevokePrivacy = arrowRevokePrivacy;
    this.arrowUserInfo = arrowUserInfo;
    this.arrowWechatBind = arrowWechatBind;
    this.btnLogout = btnLogout;
    this.btnWechatBind = btnWechatBind;
    this.itemAboutUs = itemAboutUs;
    this.itemBankCard = itemBankCard;
    this.itemCancelAccount = itemCancelAccount;
    this.itemCollectedInfoList = itemCollectedInfoList;
    this.itemNotification = itemNotification;
    this.itemPassword = itemPassword;
    this.itemPersonalRecommend = itemPersonalRecommend;
    this.itemRevokePrivacy = itemRevokePrivacy;
    this.itemThirdPartySharedList = itemThirdPartySharedList;
    this.itemUserInfo = itemUserInfo;
    this.itemWechatBind = itemWechatBind;
    this.switchNotification = switchNotification;
    this.switchPersonalRecommend = switchPersonalRecommend;
    this.titleBar = titleBar;
    this.tvNewTag = tvNewTag;
    this.tvPasswordLabel = tvPasswordLabel;
    this.tvWechatLabel = tvWechatLabel;
    this.tvWechatStatus = tvWechatStatus;
    this.viewWechatTips = viewWechatTips;
  }

  /**
   * Returns the exact view given to bind, typed as LinearLayout because bind casts it to that
   * type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters generated from a container and
   * is returned unattached; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static FragmentSettingsBeforeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is non-null it supplies layout parameters for the root; attachToParent true
   * requires a non-null parent, since parent is dereferenced to add the view.
   */
  @NonNull
  public static FragmentSettingsBeforeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed here even when attaching, because with true the inflater returns the parent
    // instead of the layout root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_settings_before, parent, false);
    // Attaching after inflation keeps root pointing at the layout's own root while still placing
    // it in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child makes bind throw, so this overload either returns a complete binding or
    // propagates that exception; with attachToParent true, the view is already added to parent by
    // that point.
    return bind(root);
  }

  /**
   * Usable on a view inflated elsewhere; rootView must be a LinearLayout, otherwise the cast at
   * construction throws ClassCastException, and that happens only after all child lookups have
   * passed.
   */
  @NonNull
  public static FragmentSettingsBeforeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path below while id
    // still holds the id that was just tried, avoiding a separate flag or nested ifs.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so if both arrow_about_us and
      // item_wechat_bind were absent, only arrow_about_us would be reported.
      id = R.id.arrow_about_us;
      ImageView arrowAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (arrowAboutUs == null) {
        break missingId;
      }

      // findChildViewById searches the children of rootView rather than rootView itself, so an id
      // placed on the root would not be found by these lookups.
      id = R.id.arrow_bank_card;
      ImageView arrowBankCard = ViewBindings.findChildViewById(rootView, id);
      if (arrowBankCard == null) {
        break missingId;
      }

      id = R.id.arrow_cancel_account;
      ImageView arrowCancelAccount = ViewBindings.findChildViewById(rootView, id);
      if (arrowCancelAccount == null) {
        break missingId;
      }

      id = R.id.arrow_password;
      ImageView arrowPassword = ViewBindings.findChildViewById(rootView, id);
      if (arrowPassword == null) {
        break missingId;
      }

      id = R.id.arrow_revoke_privacy;
      ImageView arrowRevokePrivacy = ViewBindings.findChildViewById(rootView, id);
      if (arrowRevokePrivacy == null) {
        break missingId;
      }

      id = R.id.arrow_user_info;
      ImageView arrowUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (arrowUserInfo == null) {
        break missingId;
      }

      id = R.id.arrow_wechat_bind;
      ImageView arrowWechatBind = ViewBindings.findChildViewById(rootView, id);
      if (arrowWechatBind == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btn_wechat_bind;
      TextView btnWechatBind = ViewBindings.findChildViewById(rootView, id);
      if (btnWechatBind == null) {
        break missingId;
      }

      id = R.id.item_about_us;
      LinearLayout itemAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (itemAboutUs == null) {
        break missingId;
      }

      id = R.id.item_bank_card;
      LinearLayout itemBankCard = ViewBindings.findChildViewById(rootView, id);
      if (itemBankCard == null) {
        break missingId;
      }

      id = R.id.item_cancel_account;
      LinearLayout itemCancelAccount = ViewBindings.findChildViewById(rootView, id);
      if (itemCancelAccount == null) {
        break missingId;
      }

      id = R.id.item_collected_info_list;
      LinearLayout itemCollectedInfoList = ViewBindings.findChildViewById(rootView, id);
      if (itemCollectedInfoList == null) {
        break missingId;
      }

      id = R.id.item_notification;
      LinearLayout itemNotification = ViewBindings.findChildViewById(rootView, id);
      if (itemNotification == null) {
        break missingId;
      }

      id = R.id.item_password;
      LinearLayout itemPassword = ViewBindings.findChildViewById(rootView, id);
      if (itemPassword == null) {
        break missingId;
      }

      id = R.id.item_personal_recommend;
      LinearLayout itemPersonalRecommend = ViewBindings.findChildViewById(rootView, id);
      if (itemPersonalRecommend == null) {
        break missingId;
      }

      id = R.id.item_revoke_privacy;
      LinearLayout itemRevokePrivacy = ViewBindings.findChildViewById(rootView, id);
      if (itemRevokePrivacy == null) {
        break missingId;
      }

      id = R.id.item_third_party_shared_list;
      LinearLayout itemThirdPartySharedList = ViewBindings.findChildViewById(rootView, id);
      if (itemThirdPartySharedList == null) {
        break missingId;
      }

      id = R.id.item_user_info;
      LinearLayout itemUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (itemUserInfo == null) {
        break missingId;
      }

      id = R.id.item_wechat_bind;
      LinearLayout itemWechatBind = ViewBindings.findChildViewById(rootView, id);
      if (itemWechatBind == null) {
        break missingId;
      }

      id = R.id.switch_notification;
      UniSwitch switchNotification = ViewBindings.findChildViewById(rootView, id);
      if (switchNotification == null) {
        break missingId;
      }

      id = R.id.switch_personal_recommend;
      UniSwitch switchPersonalRecommend = ViewBindings.findChildViewById(rootView, id);
      if (switchPersonalRecommend == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_new_tag;
      TextView tvNewTag = ViewBindings.findChildViewById(rootView, id);
      if (tvNewTag == null) {
        break missingId;
      }

      id = R.id.tv_password_label;
      TextView tvPasswordLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordLabel == null) {
        break missingId;
      }

      id = R.id.tv_wechat_label;
      TextView tvWechatLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatLabel == null) {
        break missingId;
      }

      id = R.id.tv_wechat_status;
      TextView tvWechatStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatStatus == null) {
        break missingId;
      }

      id = R.id.view_wechat_tips;
      View viewWechatTips = ViewBindings.findChildViewById(rootView, id);
      if (viewWechatTips == null) {
        break missingId;
      }

      // Reached only when all lookups returned views, so every constructor argument is non-null
      // here.
      return new FragmentSettingsBeforeBinding((LinearLayout) rootView, arrowAboutUs, arrowBankCard,
          arrowCancelAccount, arrowPassword, arrowRevokePrivacy, arrowUserInfo, arrowWechatBind,
          btnLogout, btnWechatBind, itemAboutUs, itemBankCard, itemCancelAccount,
          itemCollectedInfoList, itemNotification, itemPassword, itemPersonalRecommend,
          itemRevokePrivacy, itemThirdPartySharedList, itemUserInfo, itemWechatBind,
          switchNotification, switchPersonalRecommend, titleBar, tvNewTag, tvPasswordLabel,
          tvWechatLabel, tvWechatStatus, viewWechatTips);
    }
    // Control arrives here only through a break, so id is the resource id of the first view not
    // found; getResourceName turns it into a readable package:type/entry name, such as one ending
    // in id/btn_logout, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never hold a partially bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
