/*
 * Gives typed access to each view with an id in the fragment_device_change_card layout, so callers
 * read fields instead of repeating lookups. inflate builds the view tree from that layout and
 * hands its root to bind. bind looks up each required child by id in a fixed order and, only once
 * all are found, passes them to the private constructor, which stores them in final fields. The
 * root must be a LinearLayout, because bind casts it and exposes it twice: as rootView through
 * getRoot and as llRoot. A missing id ends binding with a NullPointerException naming the
 * resource, so no partly filled binding is returned.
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
import com.obnotec.zliot.widget.UniSwitch;
import com.obnotec.zliot.widget.button.LoadingButton;
import com.obnotec.zliot.widget.layout.TitleBar;

/**
 * Every field is final and is set once in the constructor, so an instance keeps pointing at one
 * view tree. To work with a new tree, call inflate or bind again and replace the old instance. The
 * views' own contents can still change through the references.
 */
public final class FragmentDeviceChangeCardBinding implements ViewBinding {
  /**
   * Top of the bound tree and the value getRoot returns. bind passes the same cast root for both
   * this field and llRoot, so the two always refer to one object.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * First of three parallel groups named Card1, Card2 and Card3, each with the same member set.
   * Each group has a TextView and a LoadingButton, a RelativeLayout container, Check, Content,
   * LeftInfo and Tags LinearLayouts, and Name, TagLoading, TagRealname and TagState TextViews.
   * Adding an id to one group's layout without the others leaves the groups uneven.
   */
  @NonNull
  public final TextView btnCard1Realname;

  /**
   * Declared as the project's LoadingButton, so the layout element with this id must be that class
   * or a subclass. findChildViewById hands back its result through an unchecked generic cast, so a
   * type mismatch shows up as a ClassCastException at the assignment in bind, not as the
   * missing-view exception.
   */
  @NonNull
  public final LoadingButton btnCard1Switch;

  @NonNull
  public final TextView btnCard2Realname;

  @NonNull
  public final LoadingButton btnCard2Switch;

  @NonNull
  public final TextView btnCard3Realname;

  @NonNull
  public final LoadingButton btnCard3Switch;

  @NonNull
  public final ImageView ivSyncIcon;

  /**
   * Unlike llCard1Check and the other LinearLayout members of its group, this container is typed
   * as RelativeLayout. The layout element with this id must match that type, or bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final RelativeLayout llCard1;

  @NonNull
  public final LinearLayout llCard1Check;

  @NonNull
  public final LinearLayout llCard1Content;

  @NonNull
  public final LinearLayout llCard1LeftInfo;

  @NonNull
  public final LinearLayout llCard1Tags;

  @NonNull
  public final RelativeLayout llCard2;

  @NonNull
  public final LinearLayout llCard2Check;

  @NonNull
  public final LinearLayout llCard2Content;

  @NonNull
  public final LinearLayout llCard2LeftInfo;

  @NonNull
  public final LinearLayout llCard2Tags;

  @NonNull
  public final RelativeLayout llCard3;

  @NonNull
  public final LinearLayout llCard3Check;

  @NonNull
  public final LinearLayout llCard3Content;

  @NonNull
  public final LinearLayout llCard3LeftInfo;

  @NonNull
  public final LinearLayout llCard3Tags;

  @NonNull
  public final LinearLayout llDeviceInfo;

  @NonNull
  public final LinearLayout llDeviceStatus;

  @NonNull
  public final LinearLayout llImeiValue;

  @NonNull
  public final LinearLayout llIntelligentSwitch;

  @NonNull
  public final LinearLayout llLine1;

  @NonNull
  public final LinearLayout llLine2;

  @NonNull
  public final LinearLayout llQa1;

  @NonNull
  public final LinearLayout llQa2;

  @NonNull
  public final LinearLayout llQa3;

  /**
   * Not looked up by id. bind fills it with the cast root view, so it is the same object as
   * rootView and the value of getRoot(). Setting attributes through either reference affects the
   * one root.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final LinearLayout llSection1;

  @NonNull
  public final LinearLayout llSection2;

  @NonNull
  public final LinearLayout llSwitchRow;

  @NonNull
  public final LinearLayout llSync;

  @NonNull
  public final LinearLayout llTipAbnormal;

  @NonNull
  public final LinearLayout llTipStopped;

  /**
   * Declared as a NestedScrollView. The layout element with this id must be that class or a
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final NestedScrollView svContent;

  /**
   * Declared as the project's UniSwitch. The same rule applies as for the LoadingButton fields:
   * the element's class must match, or bind throws ClassCastException rather than reporting a
   * missing id.
   */
  @NonNull
  public final UniSwitch switchIntelligent;

  /**
   * Typed as the project's TitleBar, so the same exact-type rule applies to this element.
   */
  @NonNull
  public final TitleBar titleBar;

  /**
   * First of three numbered TextViews, tvA1 to tvA3, that share their numbers with tvQ1 to tvQ3
   * and the llQa1 to llQa3 containers. Changes to one number's ids need the matching change in the
   * other two sets to keep the fields aligned.
   */
  @NonNull
  public final TextView tvA1;

  @NonNull
  public final TextView tvA2;

  @NonNull
  public final TextView tvA3;

  @NonNull
  public final TextView tvCard1Name;

  @NonNull
  public final TextView tvCard1TagLoading;

  @NonNull
  public final TextView tvCard1TagRealname;

  @NonNull
  public final TextView tvCard1TagState;

  @NonNull
  public final TextView tvCard2Name;

  @NonNull
  public final TextView tvCard2TagLoading;

  @NonNull
  public final TextView tvCard2TagRealname;

  @NonNull
  public final TextView tvCard2TagState;

  @NonNull
  public final TextView tvCard3Name;

  @NonNull
  public final TextView tvCard3TagLoading;

  @NonNull
  public final TextView tvCard3TagRealname;

  @NonNull
  public final TextView tvCard3TagState;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceStatus;

  /**
   * One of three numbered TextViews, tvImei1 to tvImei3, each bound and checked on its own in
   * bind. The layout must provide all three ids even when fewer are shown.
   */
  @NonNull
  public final TextView tvImei1;

  @NonNull
  public final TextView tvImei2;

  @NonNull
  public final TextView tvImei3;

  @NonNull
  public final TextView tvImeiLabel;

  @NonNull
  public final TextView tvLinkRecharge;

  @NonNull
  public final TextView tvLinkService;

  @NonNull
  public final TextView tvQ1;

  @NonNull
  public final TextView tvQ2;

  @NonNull
  public final TextView tvQ3;

  @NonNull
  public final TextView tvSwitchLabel;

  @NonNull
  public final TextView tvSwitchPlaceholder;

  @NonNull
  public final TextView tvSwitchTip;

  @NonNull
  public final TextView tvSyncText;

  @NonNull
  public final TextView tvTipAbnormal;

  @NonNull
  public final TextView tvTipNoRealname;

  @NonNull
  public final TextView tvTipOffline;

  @NonNull
  public final TextView tvTipStopped;

  @NonNull
  public final TextView tvTipSyncState;

  /**
   * Typed only as View, so any element carrying this id binds without a type check. Callers get
   * only View methods unless they cast it themselves.
   */
  @NonNull
  public final View vPopupPlaceholder;

  /**
   * Also typed as plain View, so only a missing id, never an element type, can make its lookup
   * fail.
   */
  @NonNull
  public final View vStatusDot;

  /**
   * Private, so the only way to get an instance is through bind, either directly or via inflate,
   * and bind checks every argument for null before calling. Parameters come in the same order as
   * the fields are declared. Because most neighbouring parameters share a type, swapping two in
   * the call would still compile and bind the wrong view to a field.
   */
  private FragmentDeviceChangeCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCard1Realname, @NonNull LoadingButton btnCard1Switch,
      @NonNull TextView btnCard2Realname, @NonNull LoadingButton btnCard2Switch,
      @NonNull TextView btnCard3Realname, @NonNull LoadingButton btnCard3Switch,
      @NonNull ImageView ivSyncIcon, @NonNull RelativeLayout llCard1,
      @NonNull LinearLayout llCard1Check, @NonNull LinearLayout llCard1Content,
      @NonNull LinearLayout llCard1LeftInfo, @NonNull LinearLayout llCard1Tags,
      @NonNull RelativeLayout llCard2, @NonNull LinearLayout llCard2Check,
      @NonNull LinearLayout llCard2Content, @NonNull LinearLayout llCard2LeftInfo,
      @NonNull LinearLayout llCard2Tags, @NonNull RelativeLayout llCard3,
      @NonNull LinearLayout llCard3Check, @NonNull LinearLayout llCard3Content,
      @NonNull LinearLayout llCard3LeftInfo, @NonNull LinearLayout llCard3Tags,
      @NonNull LinearLayout llDeviceInfo, @NonNull LinearLayout llDeviceStatus,
      @NonNull LinearLayout llImeiValue, @NonNull LinearLayout llIntelligentSwitch,
      @NonNull LinearLayout llLine1, @NonNull LinearLayout llLine2, @NonNull LinearLayout llQa1,
      @NonNull LinearLayout llQa2, @NonNull LinearLayout llQa3, @NonNull LinearLayout llRoot,
      @NonNull LinearLayout llSection1, @NonNull LinearLayout llSection2,
      @NonNull LinearLayout llSwitchRow, @NonNull LinearLayout llSync,
      @NonNull LinearLayout llTipAbnormal, @NonNull LinearLayout llTipStopped,
      @NonNull NestedScrollView svContent, @NonNull UniSwitch switchIntelligent,
      @NonNull TitleBar titleBar, @NonNull TextView tvA1, @NonNull TextView tvA2,
      @NonNull TextView tvA3, @NonNull TextView tvCard1Name, @NonNull TextView tvCard1TagLoading,
      @NonNull TextView tvCard1TagRealname, @NonNull TextView tvCard1TagState,
      @NonNull TextView tvCard2Name, @NonNull TextView tvCard2TagLoading,
      @NonNull TextView tvCard2TagRealname, @NonNull TextView tvCard2TagState,
      @NonNull TextView tvCard3Name, @NonNull TextView tvCard3TagLoading,
      @NonNull TextView tvCard3TagRealname, @NonNull TextView tvCard3TagState,
      @NonNull TextView tvDeviceName, @NonNull TextView tvDeviceStatus, @NonNull TextView tvImei1,
      @NonNull TextView tvImei2, @NonNull TextView tvImei3, @NonNull TextView tvImeiLabel,
      @NonNull TextView tvLinkRecharge, @NonNull TextView tvLinkService, @NonNull TextView tvQ1,
      @NonNull TextView tvQ2, @NonNull TextView tvQ3, @NonNull TextView tvSwitchLabel,
      @NonNull TextView tvSwitchPlaceholder, @NonNull TextView tvSwitchTip,
      @NonNull TextView tvSyncText, @NonNull TextView tvTipAbnormal,
      @NonNull TextView tvTipNoRealname, @NonNull TextView tvTipOffline,
      @NonNull TextView tvTipStopped, @NonNull TextView tvTipSyncState,
      @NonNull View vPopupPlaceholder, @NonNull View vStatusDot) {
    // Plain assignments with no checks of their own. The @NonNull guarantees on the fields rest
    // entirely on the null tests bind runs before calling this constructor.
    this.rootView = rootView;
    this.btnCard1Realname = btnCard1Realname;
    this.btnCard1Switch = btnCard1Switch;
    this.btnCard2Realname = btnCard2Realname;
    this.btnCard2Switch = btnCard2Switch;
    this.btnCard3Realname = btnCard3Realname;
    this.btnCard3Switch = btnCard3Switch;
    this.ivSyncIcon = ivSyncIcon;
    this.llCard1 = llCard1;
    this.llCard1Check = llCard1Check;
    this.llCard1Content = llCard1Content;
    this.llCard1LeftInfo = llCard1LeftInfo;
    this.llCard1Tags = llCard1Tags;
    this.llCard2 = llCard2;
    this.llCard2Check = llCard2Check;
    this.llCard2Content = llCard2Content;
    this.llCard2LeftInfo = llCard2LeftInfo;
    this.llCard2Tags = llCard2Tags;
    this.llCard3 = llCard3;
    this.llCard3Check = llCard3Check;
    this.llCard3Content = llCard3Content;
    this.llCard3LeftInfo = llCard3LeftInfo;
    this.llCard3Tags = llCard3Tags;
    this.llDeviceInfo = llDeviceInfo;
    this.llDeviceStatus = llDeviceStatus;
    this.llImeiValue = llImeiValue;
    this.llIntelligentSwitch = llIntelligentSwitch;
    this.llLine1 = llLine1;
    this.llLine2 = llLine2;
    this.llQa1 = llQa1;
    this.llQa2 = llQa2;
    this.llQa3 = llQa3;
    this.llRoot = llRoot;
    this.llSection1 = llSection1;
    this.llSection2 = llSection2;
    this.llSwitchRow = llSwitchRow;
    this.llSync = llSync;
    this.llTipAbnormal = llTipAbnormal;
    this.llTipStopped = llTipStopped;
    this.svContent = svContent;
    this.switchIntelligent = switchIntelligent;
    this.titleBar = titleBar;
    this.tvA1 = tvA1;
    this.tvA2 = tvA2;
    this.tvA3 = tvA3;
    this.tvCard1Name = tvCard1Name;
    this.tvCard1TagLoading = tvCard1TagLoading;
    this.tvCard1TagRealname = tvCard1TagRealname;
    this.tvCard1TagState = tvCard1TagState;
    this.tvCard2Name = tvCard2Name;
    this.tvCard2TagLoading = tvCard2TagLoading;
    this.tvCard2TagRealname = tvCard2TagRealname;
    this.tvCard2TagState = tvCard2TagState;
    this.tvCard3Name = tvCard3Name;
    this.tvCard3TagLoading = tvCard3TagLoading;
    this.tvCard3TagRealname = tvCard3TagRealname;
    this.tvCard3TagState = tvCard3TagState;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceStatus = tvDeviceStatus;
    this.tvImei1 = tvImei1;
    this.tvImei2 = tvImei2;
    this.tvImei3 = tvImei3;
    this.tvImeiLabel = tvImeiLabel;
    this.tvLinkRecharge = tvLinkRecharge;
    this.tvLinkService = tvLinkService;
    this.tvQ1 = tvQ1;
    this.tvQ2 = tvQ2;
    this.tvQ3 = tvQ3;
    this.tvSwitchLabel = tvSwitchLabel;
    this.tvSwitchPlaceholder = tvSwitchPlaceholder;
    this.tvSwitchTip = tvSwitchTip;
    this.tvSyncText = tvSyncText;
    this.tvTipAbnormal = tvTipAbnormal;
    this.tvTipNoRealname = tvTipNoRealname;
    this.tvTipOffline = tvTipOffline;
    this.tvTipStopped = tvTipStopped;
    this.tvTipSyncState = tvTipSyncState;
    this.vPopupPlaceholder = vPopupPlaceholder;
    this.vStatusDot = vStatusDot;
  }

  /**
   * Satisfies ViewBinding, but with the return type narrowed to LinearLayout, so callers can use
   * layout methods on the root without a cast. It returns the same object on every call.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attachment. Because no parent is
   * given, the inflater has nothing to build LayoutParams from, so the root's layout_ attributes
   * are not applied until the caller adds it to a container.
   */
  @NonNull
  public static FragmentDeviceChangeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, it only supplies LayoutParams for the new root, and attachment is done
   * afterwards by hand. With attachToParent true, parent must not be null or addView throws a
   * NullPointerException. With attachToParent false, parent may be null.
   */
  @NonNull
  public static FragmentDeviceChangeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false is what makes inflate return the layout's own root. With true, the inflater
    // would return parent instead, and bind would then cast and search the wrong view, for example
    // failing the LinearLayout cast if parent were a FrameLayout.
    View root = inflater.inflate(R.layout.fragment_device_change_card, parent, false);
    // Attaching here rather than in the inflate call keeps root pointing at the new tree. Either
    // way the caller gets a binding whose getRoot is the inflated layout, not parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups start from the new root and search downward, so binding after addView finds the same
    // views it would have found before attaching.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all the required ids, not only one just produced by
   * inflate. It creates and changes no views; it only looks them up and stores them. The root must
   * be a LinearLayout, or the cast that fills llRoot throws ClassCastException.
   */
  @NonNull
  public static FragmentDeviceChangeCardBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block
    // with its id so the exception below can name it.
    int id;
    // The id variable is set before each lookup, so when a break leaves the block it still holds
    // the id that failed. For example, if tvImei2 is absent, id equals R.id.tvImei2 at the throw
    // and the message names that resource. Lookups run in the listed order, so when several ids
    // are missing only the first one in this order is reported.
    missingId: {
      id = R.id.btnCard1Realname;
      TextView btnCard1Realname = ViewBindings.findChildViewById(rootView, id);
      if (btnCard1Realname == null) {
        break missingId;
      }

      // Only a null result triggers the break. An element with this id that is not a LoadingButton
      // throws ClassCastException at this assignment, and the id-naming message below is skipped.
      id = R.id.btnCard1Switch;
      LoadingButton btnCard1Switch = ViewBindings.findChildViewById(rootView, id);
      if (btnCard1Switch == null) {
        break missingId;
      }

      id = R.id.btnCard2Realname;
      TextView btnCard2Realname = ViewBindings.findChildViewById(rootView, id);
      if (btnCard2Realname == null) {
        break missingId;
      }

      id = R.id.btnCard2Switch;
      LoadingButton btnCard2Switch = ViewBindings.findChildViewById(rootView, id);
      if (btnCard2Switch == null) {
        break missingId;
      }

      id = R.id.btnCard3Realname;
      TextView btnCard3Realname = ViewBindings.findChildViewById(rootView, id);
      if (btnCard3Realname == null) {
        break missingId;
      }

      id = R.id.btnCard3Switch;
      LoadingButton btnCard3Switch = ViewBindings.findChildViewById(rootView, id);
      if (btnCard3Switch == null) {
        break missingId;
      }

      id = R.id.ivSyncIcon;
      ImageView ivSyncIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSyncIcon == null) {
        break missingId;
      }

      // The value must be a RelativeLayout. If the element is a LinearLayout, as its Check and
      // Content siblings are, binding throws ClassCastException here.
      id = R.id.llCard1;
      RelativeLayout llCard1 = ViewBindings.findChildViewById(rootView, id);
      if (llCard1 == null) {
        break missingId;
      }

      id = R.id.llCard1Check;
      LinearLayout llCard1Check = ViewBindings.findChildViewById(rootView, id);
      if (llCard1Check == null) {
        break missingId;
      }

      id = R.id.llCard1Content;
      LinearLayout llCard1Content = ViewBindings.findChildViewById(rootView, id);
      if (llCard1Content == null) {
        break missingId;
      }

      id = R.id.llCard1LeftInfo;
      LinearLayout llCard1LeftInfo = ViewBindings.findChildViewById(rootView, id);
      if (llCard1LeftInfo == null) {
        break missingId;
      }

      id = R.id.llCard1Tags;
      LinearLayout llCard1Tags = ViewBindings.findChildViewById(rootView, id);
      if (llCard1Tags == null) {
        break missingId;
      }

      id = R.id.llCard2;
      RelativeLayout llCard2 = ViewBindings.findChildViewById(rootView, id);
      if (llCard2 == null) {
        break missingId;
      }

      id = R.id.llCard2Check;
      LinearLayout llCard2Check = ViewBindings.findChildViewById(rootView, id);
      if (llCard2Check == null) {
        break missingId;
      }

      id = R.id.llCard2Content;
      LinearLayout llCard2Content = ViewBindings.findChildViewById(rootView, id);
      if (llCard2Content == null) {
        break missingId;
      }

      id = R.id.llCard2LeftInfo;
      LinearLayout llCard2LeftInfo = ViewBindings.findChildViewById(rootView, id);
      if (llCard2LeftInfo == null) {
        break missingId;
      }

      id = R.id.llCard2Tags;
      LinearLayout llCard2Tags = ViewBindings.findChildViewById(rootView, id);
      if (llCard2Tags == null) {
        break missingId;
      }

      id = R.id.llCard3;
      RelativeLayout llCard3 = ViewBindings.findChildViewById(rootView, id);
      if (llCard3 == null) {
        break missingId;
      }

      id = R.id.llCard3Check;
      LinearLayout llCard3Check = ViewBindings.findChildViewById(rootView, id);
      if (llCard3Check == null) {
        break missingId;
      }

      id = R.id.llCard3Content;
      LinearLayout llCard3Content = ViewBindings.findChildViewById(rootView, id);
      if (llCard3Content == null) {
        break missingId;
      }

      id = R.id.llCard3LeftInfo;
      LinearLayout llCard3LeftInfo = ViewBindings.findChildViewById(rootView, id);
      if (llCard3LeftInfo == null) {
        break missingId;
      }

      id = R.id.llCard3Tags;
      LinearLayout llCard3Tags = ViewBindings.findChildViewById(rootView, id);
      if (llCard3Tags == null) {
        break missingId;
      }

      id = R.id.llDeviceInfo;
      LinearLayout llDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceInfo == null) {
        break missingId;
      }

      id = R.id.llDeviceStatus;
      LinearLayout llDeviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceStatus == null) {
        break missingId;
      }

      id = R.id.llImeiValue;
      LinearLayout llImeiValue = ViewBindings.findChildViewById(rootView, id);
      if (llImeiValue == null) {
        break missingId;
      }

      id = R.id.llIntelligentSwitch;
      LinearLayout llIntelligentSwitch = ViewBindings.findChildViewById(rootView, id);
      if (llIntelligentSwitch == null) {
        break missingId;
      }

      id = R.id.llLine1;
      LinearLayout llLine1 = ViewBindings.findChildViewById(rootView, id);
      if (llLine1 == null) {
        break missingId;
      }

      id = R.id.llLine2;
      LinearLayout llLine2 = ViewBindings.findChildViewById(rootView, id);
      if (llLine2 == null) {
        break missingId;
      }

      id = R.id.llQa1;
      LinearLayout llQa1 = ViewBindings.findChildViewById(rootView, id);
      if (llQa1 == null) {
        break missingId;
      }

      id = R.id.llQa2;
      LinearLayout llQa2 = ViewBindings.findChildViewById(rootView, id);
      if (llQa2 == null) {
        break missingId;
      }

      id = R.id.llQa3;
      LinearLayout llQa3 = ViewBindings.findChildViewById(rootView, id);
      if (llQa3 == null) {
        break missingId;
      }

      // The root is taken by a cast, not a lookup, and this cast runs between the llQa3 and
      // llSection1 lookups. A root that is not a LinearLayout therefore fails here only after
      // every earlier id was found; if one of those was missing, the NullPointerException below is
      // thrown first.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.llSection1;
      LinearLayout llSection1 = ViewBindings.findChildViewById(rootView, id);
      if (llSection1 == null) {
        break missingId;
      }

      id = R.id.llSection2;
      LinearLayout llSection2 = ViewBindings.findChildViewById(rootView, id);
      if (llSection2 == null) {
        break missingId;
      }

      id = R.id.llSwitchRow;
      LinearLayout llSwitchRow = ViewBindings.findChildViewById(rootView, id);
      if (llSwitchRow == null) {
        break missingId;
      }

      id = R.id.llSync;
      LinearLayout llSync = ViewBindings.findChildViewById(rootView, id);
      if (llSync == null) {
        break missingId;
      }

      id = R.id.llTipAbnormal;
      LinearLayout llTipAbnormal = ViewBindings.findChildViewById(rootView, id);
      if (llTipAbnormal == null) {
        break missingId;
      }

      id = R.id.llTipStopped;
      LinearLayout llTipStopped = ViewBindings.findChildViewById(rootView, id);
      if (llTipStopped == null) {
        break missingId;
      }

      // Views that sit inside the scroll view are still found by the later lookups, which all
      // start from rootView rather than from svContent.
      id = R.id.svContent;
      NestedScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      // The element with this id must be the project's UniSwitch or a subclass, or this assignment
      // throws ClassCastException.
      id = R.id.switchIntelligent;
      UniSwitch switchIntelligent = ViewBindings.findChildViewById(rootView, id);
      if (switchIntelligent == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvA1;
      TextView tvA1 = ViewBindings.findChildViewById(rootView, id);
      if (tvA1 == null) {
        break missingId;
      }

      id = R.id.tvA2;
      TextView tvA2 = ViewBindings.findChildViewById(rootView, id);
      if (tvA2 == null) {
        break missingId;
      }

      id = R.id.tvA3;
      TextView tvA3 = ViewBindings.findChildViewById(rootView, id);
      if (tvA3 == null) {
        break missingId;
      }

      id = R.id.tvCard1Name;
      TextView tvCard1Name = ViewBindings.findChildViewById(rootView, id);
      if (tvCard1Name == null) {
        break missingId;
      }

      id = R.id.tvCard1TagLoading;
      TextView tvCard1TagLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvCard1TagLoading == null) {
        break missingId;
      }

      id = R.id.tvCard1TagRealname;
      TextView tvCard1TagRealname = ViewBindings.findChildViewById(rootView, id);
      if (tvCard1TagRealname == null) {
        break missingId;
      }

      id = R.id.tvCard1TagState;
      TextView tvCard1TagState = ViewBindings.findChildViewById(rootView, id);
      if (tvCard1TagState == null) {
        break missingId;
      }

      id = R.id.tvCard2Name;
      TextView tvCard2Name = ViewBindings.findChildViewById(rootView, id);
      if (tvCard2Name == null) {
        break missingId;
      }

      id = R.id.tvCard2TagLoading;
      TextView tvCard2TagLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvCard2TagLoading == null) {
        break missingId;
      }

      id = R.id.tvCard2TagRealname;
      TextView tvCard2TagRealname = ViewBindings.findChildViewById(rootView, id);
      if (tvCard2TagRealname == null) {
        break missingId;
      }

      id = R.id.tvCard2TagState;
      TextView tvCard2TagState = ViewBindings.findChildViewById(rootView, id);
      if (tvCard2TagState == null) {
        break missingId;
      }

      id = R.id.tvCard3Name;
      TextView tvCard3Name = ViewBindings.findChildViewById(rootView, id);
      if (tvCard3Name == null) {
        break missingId;
      }

      id = R.id.tvCard3TagLoading;
      TextView tvCard3TagLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvCard3TagLoading == null) {
        break missingId;
      }

      id = R.id.tvCard3TagRealname;
      TextView tvCard3TagRealname = ViewBindings.findChildViewById(rootView, id);
      if (tvCard3TagRealname == null) {
        break missingId;
      }

      id = R.id.tvCard3TagState;
      TextView tvCard3TagState = ViewBindings.findChildViewById(rootView, id);
      if (tvCard3TagState == null) {
        break missingId;
      }

      // From here to vStatusDot the lookups cover device, IMEI, link, question, switch and tip
      // texts. Each one is required, so a layout variant that drops any of them, for example
      // tvLinkRecharge, fails the whole bind.
      id = R.id.tvDeviceName;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvDeviceStatus;
      TextView tvDeviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceStatus == null) {
        break missingId;
      }

      id = R.id.tvImei1;
      TextView tvImei1 = ViewBindings.findChildViewById(rootView, id);
      if (tvImei1 == null) {
        break missingId;
      }

      id = R.id.tvImei2;
      TextView tvImei2 = ViewBindings.findChildViewById(rootView, id);
      if (tvImei2 == null) {
        break missingId;
      }

      id = R.id.tvImei3;
      TextView tvImei3 = ViewBindings.findChildViewById(rootView, id);
      if (tvImei3 == null) {
        break missingId;
      }

      id = R.id.tvImeiLabel;
      TextView tvImeiLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvImeiLabel == null) {
        break missingId;
      }

      id = R.id.tvLinkRecharge;
      TextView tvLinkRecharge = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkRecharge == null) {
        break missingId;
      }

      id = R.id.tvLinkService;
      TextView tvLinkService = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkService == null) {
        break missingId;
      }

      id = R.id.tvQ1;
      TextView tvQ1 = ViewBindings.findChildViewById(rootView, id);
      if (tvQ1 == null) {
        break missingId;
      }

      id = R.id.tvQ2;
      TextView tvQ2 = ViewBindings.findChildViewById(rootView, id);
      if (tvQ2 == null) {
        break missingId;
      }

      id = R.id.tvQ3;
      TextView tvQ3 = ViewBindings.findChildViewById(rootView, id);
      if (tvQ3 == null) {
        break missingId;
      }

      id = R.id.tvSwitchLabel;
      TextView tvSwitchLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchLabel == null) {
        break missingId;
      }

      id = R.id.tvSwitchPlaceholder;
      TextView tvSwitchPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvSwitchTip;
      TextView tvSwitchTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchTip == null) {
        break missingId;
      }

      id = R.id.tvSyncText;
      TextView tvSyncText = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncText == null) {
        break missingId;
      }

      id = R.id.tvTipAbnormal;
      TextView tvTipAbnormal = ViewBindings.findChildViewById(rootView, id);
      if (tvTipAbnormal == null) {
        break missingId;
      }

      id = R.id.tvTipNoRealname;
      TextView tvTipNoRealname = ViewBindings.findChildViewById(rootView, id);
      if (tvTipNoRealname == null) {
        break missingId;
      }

      id = R.id.tvTipOffline;
      TextView tvTipOffline = ViewBindings.findChildViewById(rootView, id);
      if (tvTipOffline == null) {
        break missingId;
      }

      id = R.id.tvTipStopped;
      TextView tvTipStopped = ViewBindings.findChildViewById(rootView, id);
      if (tvTipStopped == null) {
        break missingId;
      }

      id = R.id.tvTipSyncState;
      TextView tvTipSyncState = ViewBindings.findChildViewById(rootView, id);
      if (tvTipSyncState == null) {
        break missingId;
      }

      // The type is inferred as View, so this lookup accepts any element and can fail only when
      // the id is absent.
      id = R.id.vPopupPlaceholder;
      View vPopupPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (vPopupPlaceholder == null) {
        break missingId;
      }

      id = R.id.vStatusDot;
      View vStatusDot = ViewBindings.findChildViewById(rootView, id);
      if (vStatusDot == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The root is cast again for the rootView
      // parameter, so rootView and the earlier llRoot local end up as one object in two fields.
      // The argument list must follow the constructor's parameter order exactly.
      return new FragmentDeviceChangeCardBinding((LinearLayout) rootView, btnCard1Realname,
          btnCard1Switch, btnCard2Realname, btnCard2Switch, btnCard3Realname, btnCard3Switch,
          ivSyncIcon, llCard1, llCard1Check, llCard1Content, llCard1LeftInfo, llCard1Tags, llCard2,
          llCard2Check, llCard2Content, llCard2LeftInfo, llCard2Tags, llCard3, llCard3Check,
          llCard3Content, llCard3LeftInfo, llCard3Tags, llDeviceInfo, llDeviceStatus, llImeiValue,
          llIntelligentSwitch, llLine1, llLine2, llQa1, llQa2, llQa3, llRoot, llSection1,
          llSection2, llSwitchRow, llSync, llTipAbnormal, llTipStopped, svContent, switchIntelligent,
          titleBar, tvA1, tvA2, tvA3, tvCard1Name, tvCard1TagLoading, tvCard1TagRealname,
          tvCard1TagState, tvCard2Name, tvCard2TagLoading, tvCard2TagRealname, tvCard2TagState,
          tvCard3Name, tvCard3TagLoading, tvCard3TagRealname, tvCard3TagState, tvDeviceName,
          tvDeviceStatus, tvImei1, tvImei2, tvImei3, tvImeiLabel, tvLinkRecharge, tvLinkService,
          tvQ1, tvQ2, tvQ3, tvSwitchLabel, tvSwitchPlaceholder, tvSwitchTip, tvSyncText,
          tvTipAbnormal, tvTipNoRealname, tvTipOffline, tvTipStopped, tvTipSyncState,
          vPopupPlaceholder, vStatusDot);
    }
    // getResourceName turns the numeric id into a package:type/entry string for the message, for
    // example one ending in id/tvQ2 when tvQ2 is the first id missing. It throws
    // Resources.NotFoundException instead if the id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing, rather than returning null, means callers never receive a binding with an unset
    // @NonNull field. A layout lacking any listed id fails here on every call until the id is
    // added back or removed from this class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
