/*
 * Binds the fragment_certify_guide layout to typed fields: thirty-one child views and three nested
 * bindings for its included sections. inflate creates the layout and calls bind, which looks up
 * each id in a fixed order and wraps each included section in its own binding class. It then
 * passes everything to the private constructor, or throws a NullPointerException naming the first
 * id it could not find. Because bind is the only path to the constructor, every field of an
 * instance is set and non-null.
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
import com.obnotec.zliot.widget.layout.TitleBar;
import net.orandja.shadowlayout.ShadowLayout;

public final class FragmentCertifyGuideBinding implements ViewBinding {
  /**
   * The layout root; bind casts it to LinearLayout, and getRoot hands it back with that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCertify;

  /**
   * The three card frames, like the numbered radio boxes, names and tags below, are separate ids,
   * each checked on its own; nothing groups them into an array.
   */
  @NonNull
  public final FrameLayout flCardItem1;

  @NonNull
  public final FrameLayout flCardItem2;

  @NonNull
  public final FrameLayout flCardItem3;

  @NonNull
  public final FrameLayout flTipBubbleWrap;

  @NonNull
  public final ImageView ivRefreshIcon;

  @NonNull
  public final LinearLayout llCouponTip;

  @NonNull
  public final LinearLayout llImsiRow;

  @NonNull
  public final LinearLayout llIsdnRow;

  @NonNull
  public final LinearLayout llRadioBox1;

  @NonNull
  public final LinearLayout llRadioBox2;

  @NonNull
  public final LinearLayout llRadioBox3;

  @NonNull
  public final LinearLayout llRefresh;

  /**
   * Typed with ShadowLayout from net.orandja.shadowlayout, so that library's methods are reachable
   * without a cast.
   */
  @NonNull
  public final ShadowLayout slRealnameGuide;

  /**
   * Typed as the project's TitleBar widget rather than a framework view.
   */
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvBubbleContent;

  @NonNull
  public final TextView tvCardName1;

  @NonNull
  public final TextView tvCardName2;

  @NonNull
  public final TextView tvCardName3;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvCopyIsdn;

  @NonNull
  public final TextView tvCouponTip;

  @NonNull
  public final TextView tvCouponTipPrefix;

  @NonNull
  public final TextView tvIccidValue;

  @NonNull
  public final TextView tvIsdnValue;

  @NonNull
  public final TextView tvSiteAreaName1;

  @NonNull
  public final TextView tvTag1;

  @NonNull
  public final TextView tvTag2;

  @NonNull
  public final TextView tvTag3;

  @NonNull
  public final TextView tvTip;

  /**
   * Only the View type is known for this id, so callers get just the base View methods.
   */
  @NonNull
  public final View vTipBubbleArrow;

  /**
   * The three include fields are binding objects, not views: reach an included section's children
   * through their fields and its root through their getRoot.
   */
  @NonNull
  public final IncludeCertifyGuideIccidEmptyStateBinding includeGuideIccidEmpty;

  @NonNull
  public final IncludeCertifyVideoTutorialBinding includeGuideVideo;

  @NonNull
  public final IncludeCertifyWarmTipsCardBinding includeGuideWarmTips;

  /**
   * Private and called only from bind, so no instance can be built with a view missing.
   */
  private FragmentCertifyGuideBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCertify,
      @NonNull FrameLayout flCardItem1, @NonNull FrameLayout flCardItem2,
      @NonNull FrameLayout flCardItem3, @NonNull FrameLayout flTipBubbleWrap,
      @NonNull ImageView ivRefreshIcon, @NonNull LinearLayout llCouponTip,
      @NonNull LinearLayout llImsiRow, @NonNull LinearLayout llIsdnRow,
      @NonNull LinearLayout llRadioBox1, @NonNull LinearLayout llRadioBox2,
      @NonNull LinearLayout llRadioBox3, @NonNull LinearLayout llRefresh,
      @NonNull ShadowLayout slRealnameGuide, @NonNull TitleBar titleBar,
      @NonNull TextView tvBubbleContent, @NonNull TextView tvCardName1,
      @NonNull TextView tvCardName2, @NonNull TextView tvCardName3, @NonNull TextView tvCopy,
      @NonNull TextView tvCopyIsdn, @NonNull TextView tvCouponTip,
      @NonNull TextView tvCouponTipPrefix, @NonNull TextView tvIccidValue,
      @NonNull TextView tvIsdnValue, @NonNull TextView tvSiteAreaName1, @NonNull TextView tvTag1,
      @NonNull TextView tvTag2, @NonNull TextView tvTag3, @NonNull TextView tvTip,
      @NonNull View vTipBubbleArrow,
      @NonNull IncludeCertifyGuideIccidEmptyStateBinding includeGuideIccidEmpty,
      @NonNull IncludeCertifyVideoTutorialBinding includeGuideVideo,
      @NonNull IncludeCertifyWarmTipsCardBinding includeGuideWarmTips) {
    // Stores each argument as given with no checks, since bind has already confirmed every view.
    this.rootView = rootView;
    this.btnCertify = btnCertify;
    this.flCardItem1 = flCardItem1;
    this.flCardItem2 = flCardItem2;
    this.flCardItem3 = flCardItem3;
    this.flTipBubbleWrap = flTipBubbleWrap;
    this.ivRefreshIcon = ivRefreshIcon;
    this.llCouponTip = llCouponTip;
    this.llImsiRow = llImsiRow;
    this.llIsdnRow = llIsdnRow;
    this.llRadioBox1 = llRadioBox1;
    this.llRadioBox2 = llRadioBox2;
    this.llRadioBox3 = llRadioBox3;
    this.llRefresh = llRefresh;
    this.slRealnameGuide = slRealnameGuide;
    this.titleBar = titleBar;
    this.tvBubbleContent = tvBubbleContent;
    this.tvCardName1 = tvCardName1;
    this.tvCardName2 = tvCardName2;
    this.tvCardName3 = tvCardName3;
    this.tvCopy = tvCopy;
    this.tvCopyIsdn = tvCopyIsdn;
    this.tvCouponTip = tvCouponTip;
    this.tvCouponTipPrefix = tvCouponTipPrefix;
    this.tvIccidValue = tvIccidValue;
    this.tvIsdnValue = tvIsdnValue;
    this.tvSiteAreaName1 = tvSiteAreaName1;
    this.tvTag1 = tvTag1;
    this.tvTag2 = tvTag2;
    this.tvTag3 = tvTag3;
    this.tvTip = tvTip;
    this.vTipBubbleArrow = vTipBubbleArrow;
    this.includeGuideIccidEmpty = includeGuideIccidEmpty;
    this.includeGuideVideo = includeGuideVideo;
    this.includeGuideWarmTips = includeGuideWarmTips;
  }

  /**
   * Returns LinearLayout, narrowing the View type that ViewBinding declares, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCertifyGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCertifyGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; passing parent only lets it create layout params for the root.
    // When attachToParent is true the add happens here, and parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_certify_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCertifyGuideBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so on a break it still holds the id that failed.
    int id;
    // A labelled block: a break skips the return and goes to the code that builds the error.
    missingId: {
      id = R.id.btnCertify;
      // The lookup result is cast on assignment, so a view of another class here throws
      // ClassCastException instead of reaching the missing-id error.
      TextView btnCertify = ViewBindings.findChildViewById(rootView, id);
      if (btnCertify == null) {
        break missingId;
      }

      id = R.id.flCardItem1;
      FrameLayout flCardItem1 = ViewBindings.findChildViewById(rootView, id);
      if (flCardItem1 == null) {
        break missingId;
      }

      id = R.id.flCardItem2;
      FrameLayout flCardItem2 = ViewBindings.findChildViewById(rootView, id);
      if (flCardItem2 == null) {
        break missingId;
      }

      id = R.id.flCardItem3;
      FrameLayout flCardItem3 = ViewBindings.findChildViewById(rootView, id);
      if (flCardItem3 == null) {
        break missingId;
      }

      id = R.id.flTipBubbleWrap;
      FrameLayout flTipBubbleWrap = ViewBindings.findChildViewById(rootView, id);
      if (flTipBubbleWrap == null) {
        break missingId;
      }

      id = R.id.ivRefreshIcon;
      ImageView ivRefreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshIcon == null) {
        break missingId;
      }

      id = R.id.llCouponTip;
      LinearLayout llCouponTip = ViewBindings.findChildViewById(rootView, id);
      if (llCouponTip == null) {
        break missingId;
      }

      id = R.id.llImsiRow;
      LinearLayout llImsiRow = ViewBindings.findChildViewById(rootView, id);
      if (llImsiRow == null) {
        break missingId;
      }

      id = R.id.llIsdnRow;
      LinearLayout llIsdnRow = ViewBindings.findChildViewById(rootView, id);
      if (llIsdnRow == null) {
        break missingId;
      }

      id = R.id.llRadioBox1;
      LinearLayout llRadioBox1 = ViewBindings.findChildViewById(rootView, id);
      if (llRadioBox1 == null) {
        break missingId;
      }

      id = R.id.llRadioBox2;
      LinearLayout llRadioBox2 = ViewBindings.findChildViewById(rootView, id);
      if (llRadioBox2 == null) {
        break missingId;
      }

      id = R.id.llRadioBox3;
      LinearLayout llRadioBox3 = ViewBindings.findChildViewById(rootView, id);
      if (llRadioBox3 == null) {
        break missingId;
      }

      id = R.id.llRefresh;
      LinearLayout llRefresh = ViewBindings.findChildViewById(rootView, id);
      if (llRefresh == null) {
        break missingId;
      }

      id = R.id.slRealnameGuide;
      ShadowLayout slRealnameGuide = ViewBindings.findChildViewById(rootView, id);
      if (slRealnameGuide == null) {
        break missingId;
      }

      // Example of order: if both titleBar and tvTip are absent, titleBar is reported, because it
      // is checked before tvTip.
      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvBubbleContent;
      TextView tvBubbleContent = ViewBindings.findChildViewById(rootView, id);
      if (tvBubbleContent == null) {
        break missingId;
      }

      id = R.id.tvCardName1;
      TextView tvCardName1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName1 == null) {
        break missingId;
      }

      id = R.id.tvCardName2;
      TextView tvCardName2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName2 == null) {
        break missingId;
      }

      id = R.id.tvCardName3;
      TextView tvCardName3 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName3 == null) {
        break missingId;
      }

      id = R.id.tvCopy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tvCopyIsdn;
      TextView tvCopyIsdn = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyIsdn == null) {
        break missingId;
      }

      id = R.id.tvCouponTip;
      TextView tvCouponTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponTip == null) {
        break missingId;
      }

      id = R.id.tvCouponTipPrefix;
      TextView tvCouponTipPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponTipPrefix == null) {
        break missingId;
      }

      id = R.id.tvIccidValue;
      TextView tvIccidValue = ViewBindings.findChildViewById(rootView, id);
      if (tvIccidValue == null) {
        break missingId;
      }

      id = R.id.tvIsdnValue;
      TextView tvIsdnValue = ViewBindings.findChildViewById(rootView, id);
      if (tvIsdnValue == null) {
        break missingId;
      }

      id = R.id.tvSiteAreaName1;
      TextView tvSiteAreaName1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSiteAreaName1 == null) {
        break missingId;
      }

      id = R.id.tvTag1;
      TextView tvTag1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTag1 == null) {
        break missingId;
      }

      id = R.id.tvTag2;
      TextView tvTag2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTag2 == null) {
        break missingId;
      }

      id = R.id.tvTag3;
      TextView tvTag3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTag3 == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // vTipBubbleArrow is the last plain view checked; every plain view in this list is required,
      // and no lookup is optional.
      id = R.id.vTipBubbleArrow;
      View vTipBubbleArrow = ViewBindings.findChildViewById(rootView, id);
      if (vTipBubbleArrow == null) {
        break missingId;
      }

      // Included sections come after all plain views and are looked up as plain View, because
      // their binding decides the child types.
      id = R.id.includeGuideIccidEmpty;
      View includeGuideIccidEmpty = ViewBindings.findChildViewById(rootView, id);
      if (includeGuideIccidEmpty == null) {
        break missingId;
      }
      // Any exception thrown by this nested bind leaves this method directly; it is not caught
      // here and does not go through the missing-id error.
      IncludeCertifyGuideIccidEmptyStateBinding binding_includeGuideIccidEmpty = IncludeCertifyGuideIccidEmptyStateBinding.bind(includeGuideIccidEmpty);

      id = R.id.includeGuideVideo;
      View includeGuideVideo = ViewBindings.findChildViewById(rootView, id);
      if (includeGuideVideo == null) {
        break missingId;
      }
      // IncludeCertifyVideoTutorialBinding.bind runs only once the includeGuideVideo view is
      // found; a null lookup breaks out before it.
      IncludeCertifyVideoTutorialBinding binding_includeGuideVideo = IncludeCertifyVideoTutorialBinding.bind(includeGuideVideo);

      id = R.id.includeGuideWarmTips;
      View includeGuideWarmTips = ViewBindings.findChildViewById(rootView, id);
      if (includeGuideWarmTips == null) {
        break missingId;
      }
      // The third nested binding is made last, so a failure in it can only happen after every
      // other lookup has passed.
      IncludeCertifyWarmTipsCardBinding binding_includeGuideWarmTips = IncludeCertifyWarmTipsCardBinding.bind(includeGuideWarmTips);

      // Arguments follow the constructor's parameter order exactly; adding a view means adding it
      // to the fields, the constructor and this call together.
      return new FragmentCertifyGuideBinding((LinearLayout) rootView, btnCertify, flCardItem1,
          flCardItem2, flCardItem3, flTipBubbleWrap, ivRefreshIcon, llCouponTip, llImsiRow,
          llIsdnRow, llRadioBox1, llRadioBox2, llRadioBox3, llRefresh, slRealnameGuide, titleBar,
          tvBubbleContent, tvCardName1, tvCardName2, tvCardName3, tvCopy, tvCopyIsdn, tvCouponTip,
          tvCouponTipPrefix, tvIccidValue, tvIsdnValue, tvSiteAreaName1, tvTag1, tvTag2, tvTag3,
          tvTip, vTipBubbleArrow, binding_includeGuideIccidEmpty, binding_includeGuideVideo,
          binding_includeGuideWarmTips);
    }
    // getResourceName gives the full name, of the form package:id/tvTip, which ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The problem is thrown, not returned as null, so callers of bind and inflate see an exception
    // unless they catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
