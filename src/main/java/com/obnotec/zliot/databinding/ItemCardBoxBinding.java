/*
 * Binds the item_card_box layout, a card whose ShadowLayout root contains four buttons, a medals
 * frame, two images, several row and group layouts, and five text views for card number, dates, an
 * extend tip and a status tag. The inflate overloads build the tree and hand the root to bind,
 * which can also be used on a tree inflated elsewhere. bind resolves seventeen children by ID and
 * takes an eighteenth, cardView, from the root itself. The binding is constructed only when every
 * lookup succeeds, so each public field is non-null on a returned instance.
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

import net.orandja.shadowlayout.ShadowLayout;

public final class ItemCardBoxBinding implements ViewBinding {
  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final TextView btnCustomer;

  @NonNull
  public final TextView btnExchange;

  @NonNull
  public final TextView btnExchangeInfo;

  @NonNull
  public final TextView btnLogistics;

  /**
   * This is the same view as rootView. bind casts the root into both fields and never searches for
   * a child with this ID.
   */
  @NonNull
  public final ShadowLayout cardView;

  @NonNull
  public final FrameLayout flMedals;

  @NonNull
  public final ImageView ivCardMedals;

  @NonNull
  public final ImageView ivCardTitle;

  @NonNull
  public final LinearLayout llBottomRow;

  @NonNull
  public final LinearLayout llButtonGroup;

  /**
   * This is declared as a RelativeLayout, and bind searches for it under that type.
   */
  @NonNull
  public final RelativeLayout llCardBox;

  @NonNull
  public final LinearLayout llCardInfo;

  @NonNull
  public final LinearLayout llDateInfo;

  @NonNull
  public final TextView tvCardNo;

  @NonNull
  public final TextView tvEffectiveDate;

  @NonNull
  public final TextView tvExtendTip;

  @NonNull
  public final TextView tvStatusTag;

  @NonNull
  public final TextView tvUseDate;

  /**
   * The constructor receives rootView followed by the eighteen public views, in the same order
   * bind passes them.
   */
  private ItemCardBoxBinding(@NonNull ShadowLayout rootView, @NonNull TextView btnCustomer,
      @NonNull TextView btnExchange, @NonNull TextView btnExchangeInfo,
      @NonNull TextView btnLogistics, @NonNull ShadowLayout cardView,
      @NonNull FrameLayout flMedals, @NonNull ImageView ivCardMedals,
      @NonNull ImageView ivCardTitle, @NonNull LinearLayout llBottomRow,
      @NonNull LinearLayout llButtonGroup, @NonNull RelativeLayout llCardBox,
      @NonNull LinearLayout llCardInfo, @NonNull LinearLayout llDateInfo,
      @NonNull TextView tvCardNo, @NonNull TextView tvEffectiveDate,
      @NonNull TextView tvExtendTip, @NonNull TextView tvStatusTag, @NonNull TextView tvUseDate) {
    this.rootView = rootView;
    this.btnCustomer = btnCustomer;
    this.btnExchange = btnExchange;
    this.btnExchangeInfo = btnExchangeInfo;
    this.btnLogistics = btnLogistics;
    this.cardView = cardView;
    this.flMedals = flMedals;
    this.ivCardMedals = ivCardMedals;
    this.ivCardTitle = ivCardTitle;
    this.llBottomRow = llBottomRow;
    this.llButtonGroup = llButtonGroup;
    this.llCardBox = llCardBox;
    this.llCardInfo = llCardInfo;
    this.llDateInfo = llDateInfo;
    this.tvCardNo = tvCardNo;
    this.tvEffectiveDate = tvEffectiveDate;
    this.tvExtendTip = tvExtendTip;
    this.tvStatusTag = tvStatusTag;
    this.tvUseDate = tvUseDate;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the inflater return the card root itself. The
    // parent still supplies layout parameters, and the addView below attaches only when requested,
    // so bind always starts from the card root.
    View root = inflater.inflate(R.layout.item_card_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardBoxBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup leaves this block through a break. id is overwritten before every search,
    // so after a break it holds the ID of the first missing view in the order below.
    missingId: {
      id = R.id.btnCustomer;
      TextView btnCustomer = ViewBindings.findChildViewById(rootView, id);
      if (btnCustomer == null) {
        break missingId;
      }

      id = R.id.btnExchange;
      TextView btnExchange = ViewBindings.findChildViewById(rootView, id);
      if (btnExchange == null) {
        break missingId;
      }

      id = R.id.btnExchangeInfo;
      TextView btnExchangeInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnExchangeInfo == null) {
        break missingId;
      }

      id = R.id.btnLogistics;
      TextView btnLogistics = ViewBindings.findChildViewById(rootView, id);
      if (btnLogistics == null) {
        break missingId;
      }

      // The root is the card, so it is cast rather than searched. The cast comes after the four
      // button lookups. A root that is not a ShadowLayout therefore throws ClassCastException here
      // only if all four buttons were found; otherwise the missing button is reported first.
      ShadowLayout cardView = (ShadowLayout) rootView;

      id = R.id.flMedals;
      FrameLayout flMedals = ViewBindings.findChildViewById(rootView, id);
      if (flMedals == null) {
        break missingId;
      }

      id = R.id.ivCardMedals;
      ImageView ivCardMedals = ViewBindings.findChildViewById(rootView, id);
      if (ivCardMedals == null) {
        break missingId;
      }

      id = R.id.ivCardTitle;
      ImageView ivCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivCardTitle == null) {
        break missingId;
      }

      // The lookups after the medal views run in alphabetical order of ID name. That order decides
      // which missing view is reported when several are absent.
      id = R.id.llBottomRow;
      LinearLayout llBottomRow = ViewBindings.findChildViewById(rootView, id);
      if (llBottomRow == null) {
        break missingId;
      }

      id = R.id.llButtonGroup;
      LinearLayout llButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (llButtonGroup == null) {
        break missingId;
      }

      id = R.id.llCardBox;
      RelativeLayout llCardBox = ViewBindings.findChildViewById(rootView, id);
      if (llCardBox == null) {
        break missingId;
      }

      id = R.id.llCardInfo;
      LinearLayout llCardInfo = ViewBindings.findChildViewById(rootView, id);
      if (llCardInfo == null) {
        break missingId;
      }

      id = R.id.llDateInfo;
      LinearLayout llDateInfo = ViewBindings.findChildViewById(rootView, id);
      if (llDateInfo == null) {
        break missingId;
      }

      id = R.id.tvCardNo;
      TextView tvCardNo = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNo == null) {
        break missingId;
      }

      id = R.id.tvEffectiveDate;
      TextView tvEffectiveDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEffectiveDate == null) {
        break missingId;
      }

      id = R.id.tvExtendTip;
      TextView tvExtendTip = ViewBindings.findChildViewById(rootView, id);
      if (tvExtendTip == null) {
        break missingId;
      }

      id = R.id.tvStatusTag;
      TextView tvStatusTag = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusTag == null) {
        break missingId;
      }

      id = R.id.tvUseDate;
      TextView tvUseDate = ViewBindings.findChildViewById(rootView, id);
      if (tvUseDate == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as cardView, so both fields refer to one view
      // and getRoot() returns it.
      return new ItemCardBoxBinding((ShadowLayout) rootView, btnCustomer, btnExchange,
          btnExchangeInfo, btnLogistics, cardView, flMedals, ivCardMedals, ivCardTitle,
          llBottomRow, llButtonGroup, llCardBox, llCardInfo, llDateInfo, tvCardNo,
          tvEffectiveDate, tvExtendTip, tvStatusTag, tvUseDate);
    }
    // Suppose the layout lacks tvCardNo. The first twelve lookups and the cast succeed, and the
    // break leaves id at R.id.tvCardNo, so the exception names that ID. tvEffectiveDate through
    // tvUseDate are never searched, so further missing views stay unreported until this one is
    // restored.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
