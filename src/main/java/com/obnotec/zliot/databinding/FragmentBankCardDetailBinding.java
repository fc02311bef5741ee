/*
 * Holds typed references to the views of the fragment_bank_card_detail layout, so callers can
 * reach them without their own id lookups. An instance comes from inflate, which inflates the
 * layout and hands its root to bind, or from bind called directly on a root that is already
 * inflated. bind resolves every listed id under that root in a fixed order. It then either builds
 * the object with all references filled or throws on the first id it cannot find. Once built, the
 * instance only hands out its final fields and the root; it keeps no other state and does no later
 * lookups.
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
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

/**
 * Implements ViewBinding so that generic code can ask any binding for its root view. The
 * constructor is private and only bind calls it, so every public field is final and non-null from
 * the moment an instance exists.
 */
public final class FragmentBankCardDetailBinding implements ViewBinding {
  /**
   * This is the layout's outermost view, returned by getRoot. bind casts it to LinearLayout, so a
   * layout whose root has another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each field is matched to an id written in the layout's own naming, and several ids differ from
   * their field names: iv_back for ivBack, title_bar_content for titleBarContent,
   * auto_status_bar_view for this field.
   */
  @NonNull
  public final AutoStatusBarView autoStatusBarView;

  @NonNull
  public final TextView btnRenewal;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivInfoIcon;

  @NonNull
  public final LinearLayout llCardItem;

  @NonNull
  public final LinearLayout llCardNum;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llDetailInfo;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llInfoRows;

  @NonNull
  public final LinearLayout llItemBottom;

  @NonNull
  public final LinearLayout llItemTop;

  @NonNull
  public final LinearLayout llRightMore;

  /**
   * Refers to the same object as rootView, not to a separate child. bind fills it by casting the
   * root rather than by an id lookup, so changes made through either reference affect one view.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LinearLayout llSignTitle;

  /**
   * Typed as BorderLinearLayout, so the view with id llTable must be that class or a subclass. A
   * plain LinearLayout there would make the typed assignment in bind throw ClassCastException;
   * nestedScrollContent has the same rule for NestedScrollView.
   */
  @NonNull
  public final BorderLinearLayout llTable;

  @NonNull
  public final LinearLayout llTableBody;

  @NonNull
  public final LinearLayout llTableHead;

  @NonNull
  public final NestedScrollView nestedScrollContent;

  @NonNull
  public final RelativeLayout titleBarContent;

  @NonNull
  public final TextView tvBankName;

  @NonNull
  public final TextView tvCardInfoTitle;

  @NonNull
  public final TextView tvCardNum;

  @NonNull
  public final TextView tvCardNumLast;

  @NonNull
  public final TextView tvInfoText;

  @NonNull
  public final TextView tvLabelComboName;

  @NonNull
  public final TextView tvLabelCreateTime;

  @NonNull
  public final TextView tvLabelDeviceImei;

  @NonNull
  public final TextView tvLabelTotalIssue;

  @NonNull
  public final TextView tvSignInfoTitle;

  @NonNull
  public final TextView tvSignStatus;

  @NonNull
  public final TextView tvThIssue;

  @NonNull
  public final TextView tvThPrice;

  @NonNull
  public final TextView tvThStatus;

  @NonNull
  public final TextView tvThTime;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvValueComboName;

  @NonNull
  public final TextView tvValueCreateTime;

  @NonNull
  public final TextView tvValueDeviceImei;

  @NonNull
  public final TextView tvValueTotalIssue;

  /**
   * Only stores the references it is given and checks nothing, relying on bind to pass non-null
   * views. Many neighbouring parameters share a type, such as the many TextViews. The argument
   * list in bind must therefore follow this order exactly, or a swap would compile and wire the
   * wrong views.
   */
  private FragmentBankCardDetailBinding(@NonNull LinearLayout rootView,
      @NonNull AutoStatusBarView autoStatusBarView, @NonNull TextView btnRenewal,
      @NonNull View divider, @NonNull ImageView ivBack, @NonNull ImageView ivInfoIcon,
      @NonNull LinearLayout llCardItem, @NonNull LinearLayout llCardNum,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llDetailInfo,
      @NonNull LinearLayout llInfo, @NonNull LinearLayout llInfoRows,
      @NonNull LinearLayout llItemBottom, @NonNull LinearLayout llItemTop,
      @NonNull LinearLayout llRightMore, @NonNull LinearLayout llRoot,
      @NonNull LinearLayout llSignTitle, @NonNull BorderLinearLayout llTable,
      @NonNull LinearLayout llTableBody, @NonNull LinearLayout llTableHead,
      @NonNull NestedScrollView nestedScrollContent, @NonNull RelativeLayout titleBarContent,
      @NonNull TextView tvBankName, @NonNull TextView tvCardInfoTitle, @NonNull TextView tvCardNum,
      @NonNull TextView tvCardNumLast, @NonNull TextView tvInfoText,
      @NonNull TextView tvLabelComboName, @NonNull TextView tvLabelCreateTime,
      @NonNull TextView tvLabelDeviceImei, @NonNull TextView tvLabelTotalIssue,
      @NonNull TextView tvSignInfoTitle, @NonNull TextView tvSignStatus, @NonNull TextView tvThIssue,
      @NonNull TextView tvThPrice, @NonNull TextView tvThStatus, @NonNull TextView tvThTime,
      @NonNull TextView tvTitle, @NonNull TextView tvValueComboName,
      @NonNull TextView tvValueCreateTime, @NonNull TextView tvValueDeviceImei,
      @NonNull TextView tvValueTotalIssue) {
    this.rootView = rootView;
    this.autoStatusBarView = autoStatusBarView;
    this.btnRenewal = btnRenewal;
    this.divider = divider;
    this.ivBack = ivBack;
    this.ivInfoIcon = ivInfoIcon;
    this.llCardItem = llCardItem;
    this.llCardNum = llCardNum;
    this.llContent = llContent;
    this.llDetailInfo = llDetailInfo;
    this.llInfo = llInfo;
    this.llInfoRows = llInfoRows;
    this.llItemBottom = llItemBottom;
    this.llItemTop = llItemTop;
    this.llRightMore = llRightMore;
    this.llRoot = llRoot;
    this.llSignTitle = llSignTitle;
    this.llTable = llTable;
    this.llTableBody = llTableBody;
    this.llTableHead = llTableHead;
    this.nestedScrollContent = nestedScrollContent;
    this.titleBarContent = titleBarContent;
    this.tvBankName = tvBankName;
    this.tvCardInfoTitle = tvCardInfoTitle;
    this.tvCardNum = tvCardNum;
    this.tvCardNumLast = tvCardNumLast;
    this.tvInfoText = tvInfoText;
    this.tvLabelComboName = tvLabelComboName;
    this.tvLabelCreateTime = tvLabelCreateTime;
    this.tvLabelDeviceImei = tvLabelDeviceImei;
    this.tvLabelTotalIssue = tvLabelTotalIssue;
    this.tvSignInfoTitle = tvSignInfoTitle;
    this.tvSignStatus = tvSignStatus;
    this.tvThIssue = tvThIssue;
    this.tvThPrice = tvThPrice;
    this.tvThStatus = tvThStatus;
    this.tvThTime = tvThTime;
    this.tvTitle = tvTitle;
    this.tvValueComboName = tvValueComboName;
    this.tvValueCreateTime = tvValueCreateTime;
    this.tvValueDeviceImei = tvValueDeviceImei;
    this.tvValueTotalIssue = tvValueTotalIssue;
  }

  /**
   * Returns the same LinearLayout that bind received, typed more narrowly than the View the
   * interface declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attach. Without a parent the inflater builds no layout params
   * for the root, so its layout_ attributes apply only once it is added to a container.
   */
  @NonNull
  public static FragmentBankCardDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The binding is always built from the root the inflater returned, whether or not that root is
   * attached afterwards.
   */
  @NonNull
  public static FragmentBankCardDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true, so inflate returns the
    // layout's own root rather than parent. A non-null parent only supplies that root's layout
    // params.
    View root = inflater.inflate(R.layout.fragment_bank_card_detail, parent, false);
    // Attaching by hand keeps the returned root as the binding's root. A true attachToParent with
    // a null parent throws NullPointerException here, so parent is required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing id is reported by bind only after the root may already have been added to parent.
    return bind(root);
  }

  /**
   * Works on any view whose descendants carry all the listed ids. The lookup order written below
   * is also the order of error reporting. If btnRenewal and tvTitle were both absent, the
   * exception would name btnRenewal, because the break at the first null skips every later check.
   */
  @NonNull
  public static FragmentBankCardDetailBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing id is reported.
    int id;
    // The labelled block serves as one shared failure exit. Each null result breaks to the code
    // after the block, where id still holds the value set just before the failing lookup. Reaching
    // the return inside the block means every lookup succeeded.
    missingId: {
      id = R.id.auto_status_bar_view;
      // findChildViewById searches below rootView and returns null when the id is absent. Its
      // result is cast to the local's declared type, so a view of the wrong class throws
      // ClassCastException instead of taking the break.
      AutoStatusBarView autoStatusBarView = ViewBindings.findChildViewById(rootView, id);
      if (autoStatusBarView == null) {
        break missingId;
      }

      id = R.id.btnRenewal;
      TextView btnRenewal = ViewBindings.findChildViewById(rootView, id);
      if (btnRenewal == null) {
        break missingId;
      }

      id = R.id.divider;
      // Typed as plain View, so any view class with id divider is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivInfoIcon;
      ImageView ivInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivInfoIcon == null) {
        break missingId;
      }

      id = R.id.llCardItem;
      LinearLayout llCardItem = ViewBindings.findChildViewById(rootView, id);
      if (llCardItem == null) {
        break missingId;
      }

      id = R.id.llCardNum;
      LinearLayout llCardNum = ViewBindings.findChildViewById(rootView, id);
      if (llCardNum == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.llDetailInfo;
      LinearLayout llDetailInfo = ViewBindings.findChildViewById(rootView, id);
      if (llDetailInfo == null) {
        break missingId;
      }

      id = R.id.llInfo;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.llInfoRows;
      LinearLayout llInfoRows = ViewBindings.findChildViewById(rootView, id);
      if (llInfoRows == null) {
        break missingId;
      }

      id = R.id.llItemBottom;
      LinearLayout llItemBottom = ViewBindings.findChildViewById(rootView, id);
      if (llItemBottom == null) {
        break missingId;
      }

      id = R.id.llItemTop;
      LinearLayout llItemTop = ViewBindings.findChildViewById(rootView, id);
      if (llItemTop == null) {
        break missingId;
      }

      id = R.id.ll_right_more;
      LinearLayout llRightMore = ViewBindings.findChildViewById(rootView, id);
      if (llRightMore == null) {
        break missingId;
      }

      // llRoot is rootView itself cast to LinearLayout, with no id lookup. A root of another type
      // throws ClassCastException at this point, after the fourteen lookups above have passed.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.llSignTitle;
      LinearLayout llSignTitle = ViewBindings.findChildViewById(rootView, id);
      if (llSignTitle == null) {
        break missingId;
      }

      id = R.id.llTable;
      BorderLinearLayout llTable = ViewBindings.findChildViewById(rootView, id);
      if (llTable == null) {
        break missingId;
      }

      id = R.id.llTableBody;
      LinearLayout llTableBody = ViewBindings.findChildViewById(rootView, id);
      if (llTableBody == null) {
        break missingId;
      }

      id = R.id.llTableHead;
      LinearLayout llTableHead = ViewBindings.findChildViewById(rootView, id);
      if (llTableHead == null) {
        break missingId;
      }

      id = R.id.nestedScrollContent;
      NestedScrollView nestedScrollContent = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollContent == null) {
        break missingId;
      }

      id = R.id.title_bar_content;
      RelativeLayout titleBarContent = ViewBindings.findChildViewById(rootView, id);
      if (titleBarContent == null) {
        break missingId;
      }

      id = R.id.tvBankName;
      TextView tvBankName = ViewBindings.findChildViewById(rootView, id);
      if (tvBankName == null) {
        break missingId;
      }

      id = R.id.tvCardInfoTitle;
      TextView tvCardInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardInfoTitle == null) {
        break missingId;
      }

      id = R.id.tvCardNum;
      TextView tvCardNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNum == null) {
        break missingId;
      }

      id = R.id.tvCardNumLast;
      TextView tvCardNumLast = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNumLast == null) {
        break missingId;
      }

      id = R.id.tvInfoText;
      TextView tvInfoText = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoText == null) {
        break missingId;
      }

      id = R.id.tvLabelComboName;
      TextView tvLabelComboName = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelComboName == null) {
        break missingId;
      }

      id = R.id.tvLabelCreateTime;
      TextView tvLabelCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelCreateTime == null) {
        break missingId;
      }

      id = R.id.tvLabelDeviceImei;
      TextView tvLabelDeviceImei = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelDeviceImei == null) {
        break missingId;
      }

      id = R.id.tvLabelTotalIssue;
      TextView tvLabelTotalIssue = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelTotalIssue == null) {
        break missingId;
      }

      id = R.id.tvSignInfoTitle;
      TextView tvSignInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSignInfoTitle == null) {
        break missingId;
      }

      id = R.id.tvSignStatus;
      TextView tvSignStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSignStatus == null) {
        break missingId;
      }

      id = R.id.tvThIssue;
      TextView tvThIssue = ViewBindings.findChildViewById(rootView, id);
      if (tvThIssue == null) {
        break missingId;
      }

      id = R.id.tvThPrice;
      TextView tvThPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvThPrice == null) {
        break missingId;
      }

      id = R.id.tvThStatus;
      TextView tvThStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvThStatus == null) {
        break missingId;
      }

      id = R.id.tvThTime;
      TextView tvThTime = ViewBindings.findChildViewById(rootView, id);
      if (tvThTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvValueComboName;
      TextView tvValueComboName = ViewBindings.findChildViewById(rootView, id);
      if (tvValueComboName == null) {
        break missingId;
      }

      id = R.id.tvValueCreateTime;
      TextView tvValueCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvValueCreateTime == null) {
        break missingId;
      }

      id = R.id.tvValueDeviceImei;
      TextView tvValueDeviceImei = ViewBindings.findChildViewById(rootView, id);
      if (tvValueDeviceImei == null) {
        break missingId;
      }

      id = R.id.tvValueTotalIssue;
      TextView tvValueTotalIssue = ViewBindings.findChildViewById(rootView, id);
      if (tvValueTotalIssue == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as llRoot, so getRoot() and llRoot
      // return the same object. The remaining arguments match the constructor's parameters one for
      // one.
      return new FragmentBankCardDetailBinding((LinearLayout) rootView, autoStatusBarView,
          btnRenewal, divider, ivBack, ivInfoIcon, llCardItem, llCardNum, llContent, llDetailInfo,
          llInfo, llInfoRows, llItemBottom, llItemTop, llRightMore, llRoot, llSignTitle, llTable,
          llTableBody, llTableHead, nestedScrollContent, titleBarContent, tvBankName,
          tvCardInfoTitle, tvCardNum, tvCardNumLast, tvInfoText, tvLabelComboName, tvLabelCreateTime,
          tvLabelDeviceImei, tvLabelTotalIssue, tvSignInfoTitle, tvSignStatus, tvThIssue, tvThPrice,
          tvThStatus, tvThTime, tvTitle, tvValueComboName, tvValueCreateTime, tvValueDeviceImei,
          tvValueTotalIssue);
    }
    // Reached only through a break. getResourceName turns the failing id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception rather than returning null means a caller never receives a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
