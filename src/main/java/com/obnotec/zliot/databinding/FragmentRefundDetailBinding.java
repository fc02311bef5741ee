/*
 * Gives typed access to the views of the fragment_refund_detail layout under a LinearLayout root.
 * They are buttons, a CardView, three numbered step groups, five numbered label, value and line
 * rows, two divider views and a TitleBar. inflate builds the tree and hands its root to bind. bind
 * finds every public field except llRoot by id in declaration order and passes them all to the
 * private constructor, so each field is non-null once an instance exists. The first id that is not
 * found is reported in a NullPointerException.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentRefundDetailBinding implements ViewBinding {
  /**
   * getRoot returns this. It is the same object as llRoot, because bind casts the root once for
   * each of them.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  /**
   * Declared as CardView, so the view with this id in the layout must be a CardView; the lookup's
   * result is assigned to that type.
   */
  @NonNull
  public final CardView cvCard;

  /**
   * Each step number, 1 to 3, has an ivStepNError, an ivStepNFinish, a vStepNActive and a tvStepN
   * field. This binding only exposes them and sets no visibility.
   */
  @NonNull
  public final ImageView ivStep1Error;

  @NonNull
  public final ImageView ivStep1Finish;

  @NonNull
  public final ImageView ivStep2Error;

  @NonNull
  public final ImageView ivStep2Finish;

  @NonNull
  public final ImageView ivStep3Error;

  @NonNull
  public final ImageView ivStep3Finish;

  @NonNull
  public final LinearLayout llBtns;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llLine1;

  @NonNull
  public final LinearLayout llLine2;

  @NonNull
  public final LinearLayout llLine3;

  @NonNull
  public final LinearLayout llLine4;

  @NonNull
  public final LinearLayout llLine5;

  @NonNull
  public final LinearLayout llProgress;

  /**
   * Not looked up by id: bind assigns the root view itself, so llRoot, rootView and getRoot() all
   * refer to one LinearLayout.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TitleBar titleBar;

  /**
   * tvLabel1 to tvLabel5 and tvValue1 to tvValue5 share the numbering of llLine1 to llLine5. Each
   * is found independently by its own id, not through its numbered LinearLayout.
   */
  @NonNull
  public final TextView tvLabel1;

  @NonNull
  public final TextView tvLabel2;

  @NonNull
  public final TextView tvLabel3;

  @NonNull
  public final TextView tvLabel4;

  @NonNull
  public final TextView tvLabel5;

  @NonNull
  public final TextView tvStep1;

  @NonNull
  public final TextView tvStep2;

  @NonNull
  public final TextView tvStep3;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvValue1;

  @NonNull
  public final TextView tvValue2;

  @NonNull
  public final TextView tvValue3;

  @NonNull
  public final TextView tvValue4;

  @NonNull
  public final TextView tvValue5;

  /**
   * Typed as plain View, so only View methods are available without a cast. Any view class with
   * this id in the layout satisfies the lookup.
   */
  @NonNull
  public final View vLine1;

  @NonNull
  public final View vLine2;

  /**
   * Declared ImageView despite the v prefix it shares with vLine1 and vLine2, so the layout must
   * supply an ImageView for each vStepNActive id.
   */
  @NonNull
  public final ImageView vStep1Active;

  @NonNull
  public final ImageView vStep2Active;

  @NonNull
  public final ImageView vStep3Active;

  /**
   * Only bind calls this constructor, after every lookup has succeeded. Arguments are matched by
   * position, and many neighbours share a type, so swapping two of them (for example tvLabel1 and
   * tvValue1) would still compile but bind the wrong views.
   */
  private FragmentRefundDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull CardView cvCard, @NonNull ImageView ivStep1Error,
      @NonNull ImageView ivStep1Finish, @NonNull ImageView ivStep2Error,
      @NonNull ImageView ivStep2Finish, @NonNull ImageView ivStep3Error,
      @NonNull ImageView ivStep3Finish, @NonNull LinearLayout llBtns, @NonNull LinearLayout llInfo,
      @NonNull LinearLayout llLine1, @NonNull LinearLayout llLine2, @NonNull LinearLayout llLine3,
      @NonNull LinearLayout llLine4, @NonNull LinearLayout llLine5,
      @NonNull LinearLayout llProgress, @NonNull LinearLayout llRoot, @NonNull TitleBar titleBar,
      @NonNull TextView tvLabel1, @NonNull TextView tvLabel2, @NonNull TextView tvLabel3,
      @NonNull TextView tvLabel4, @NonNull TextView tvLabel5, @NonNull TextView tvStep1,
      @NonNull TextView tvStep2, @NonNull TextView tvStep3, @NonNull TextView tvTips,
      @NonNull TextView tvValue1, @NonNull TextView tvValue2, @NonNull TextView tvValue3,
      @NonNull TextView tvValue4, @NonNull TextView tvValue5, @NonNull View vLine1,
      @NonNull View vLine2, @NonNull ImageView vStep1Active, @NonNull ImageView vStep2Active,
      @NonNull ImageView vStep3Active) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.cvCard = cvCard;
    this.ivStep1Error = ivStep1Error;
    this.ivStep1Finish = ivStep1Finish;
    this.ivStep2Error = ivStep2Error;
    this.ivStep2Finish = ivStep2Finish;
    this.ivStep3Error = ivStep3Error;
    this.ivStep3Finish = ivStep3Finish;
    this.llBtns = llBtns;
    this.llInfo = llInfo;
    this.llLine1 = llLine1;
    this.llLine2 = llLine2;
    this.llLine3 = llLine3;
    this.llLine4 = llLine4;
    this.llLine5 = llLine5;
    this.llProgress = llProgress;
    this.llRoot = llRoot;
    this.titleBar = titleBar;
    this.tvLabel1 = tvLabel1;
    this.tvLabel2 = tvLabel2;
    this.tvLabel3 = tvLabel3;
    this.tvLabel4 = tvLabel4;
    this.tvLabel5 = tvLabel5;
    this.tvStep1 = tvStep1;
    this.tvStep2 = tvStep2;
    this.tvStep3 = tvStep3;
    this.tvTips = tvTips;
    this.tvValue1 = tvValue1;
    this.tvValue2 = tvValue2;
    this.tvValue3 = tvValue3;
    this.tvValue4 = tvValue4;
    this.tvValue5 = tvValue5;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
    this.vStep1Active = vStep1Active;
    this.vStep2Active = vStep2Active;
    this.vStep3Active = vStep3Active;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefundDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a container, so it gets no layout parameters from one and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefundDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only guides the root's layout parameters, and false keeps the inflater from
    // attaching. The code attaches the root itself when asked, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_refund_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefundDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // Lookups follow field order from btnCancel to vStep3Active, and the first null ends the
    // block. If both btnCancel and tvTips are missing, only btnCancel is reported, because the
    // later lookups never run.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.cvCard;
      CardView cvCard = ViewBindings.findChildViewById(rootView, id);
      if (cvCard == null) {
        break missingId;
      }

      // The six step images are looked up error then finish for steps 1, 2 and 3. Each must exist,
      // since a null leaves the block at once.
      id = R.id.ivStep1Error;
      ImageView ivStep1Error = ViewBindings.findChildViewById(rootView, id);
      if (ivStep1Error == null) {
        break missingId;
      }

      id = R.id.ivStep1Finish;
      ImageView ivStep1Finish = ViewBindings.findChildViewById(rootView, id);
      if (ivStep1Finish == null) {
        break missingId;
      }

      id = R.id.ivStep2Error;
      ImageView ivStep2Error = ViewBindings.findChildViewById(rootView, id);
      if (ivStep2Error == null) {
        break missingId;
      }

      id = R.id.ivStep2Finish;
      ImageView ivStep2Finish = ViewBindings.findChildViewById(rootView, id);
      if (ivStep2Finish == null) {
        break missingId;
      }

      id = R.id.ivStep3Error;
      ImageView ivStep3Error = ViewBindings.findChildViewById(rootView, id);
      if (ivStep3Error == null) {
        break missingId;
      }

      id = R.id.ivStep3Finish;
      ImageView ivStep3Finish = ViewBindings.findChildViewById(rootView, id);
      if (ivStep3Finish == null) {
        break missingId;
      }

      id = R.id.llBtns;
      LinearLayout llBtns = ViewBindings.findChildViewById(rootView, id);
      if (llBtns == null) {
        break missingId;
      }

      id = R.id.llInfo;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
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

      id = R.id.llLine3;
      LinearLayout llLine3 = ViewBindings.findChildViewById(rootView, id);
      if (llLine3 == null) {
        break missingId;
      }

      id = R.id.llLine4;
      LinearLayout llLine4 = ViewBindings.findChildViewById(rootView, id);
      if (llLine4 == null) {
        break missingId;
      }

      id = R.id.llLine5;
      LinearLayout llLine5 = ViewBindings.findChildViewById(rootView, id);
      if (llLine5 == null) {
        break missingId;
      }

      id = R.id.llProgress;
      LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
      if (llProgress == null) {
        break missingId;
      }

      // The cast sits between the llProgress and titleBar lookups. A root that is not a
      // LinearLayout therefore throws ClassCastException only after btnCancel through llProgress
      // have all been found. A missing view among those is reported first, while a missing
      // titleBar or later view is never reached.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvLabel1;
      TextView tvLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel1 == null) {
        break missingId;
      }

      id = R.id.tvLabel2;
      TextView tvLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel2 == null) {
        break missingId;
      }

      id = R.id.tvLabel3;
      TextView tvLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel3 == null) {
        break missingId;
      }

      id = R.id.tvLabel4;
      TextView tvLabel4 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel4 == null) {
        break missingId;
      }

      id = R.id.tvLabel5;
      TextView tvLabel5 = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel5 == null) {
        break missingId;
      }

      id = R.id.tvStep1;
      TextView tvStep1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1 == null) {
        break missingId;
      }

      id = R.id.tvStep2;
      TextView tvStep2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep2 == null) {
        break missingId;
      }

      id = R.id.tvStep3;
      TextView tvStep3 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep3 == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvValue1;
      TextView tvValue1 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue1 == null) {
        break missingId;
      }

      id = R.id.tvValue2;
      TextView tvValue2 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue2 == null) {
        break missingId;
      }

      id = R.id.tvValue3;
      TextView tvValue3 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue3 == null) {
        break missingId;
      }

      id = R.id.tvValue4;
      TextView tvValue4 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue4 == null) {
        break missingId;
      }

      id = R.id.tvValue5;
      TextView tvValue5 = ViewBindings.findChildViewById(rootView, id);
      if (tvValue5 == null) {
        break missingId;
      }

      // Because vLine1 and vLine2 are requested as View, these two lookups accept whatever view
      // class the layout places at these ids.
      id = R.id.vLine1;
      View vLine1 = ViewBindings.findChildViewById(rootView, id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.vLine2;
      View vLine2 = ViewBindings.findChildViewById(rootView, id);
      if (vLine2 == null) {
        break missingId;
      }

      id = R.id.vStep1Active;
      ImageView vStep1Active = ViewBindings.findChildViewById(rootView, id);
      if (vStep1Active == null) {
        break missingId;
      }

      id = R.id.vStep2Active;
      ImageView vStep2Active = ViewBindings.findChildViewById(rootView, id);
      if (vStep2Active == null) {
        break missingId;
      }

      id = R.id.vStep3Active;
      ImageView vStep3Active = ViewBindings.findChildViewById(rootView, id);
      if (vStep3Active == null) {
        break missingId;
      }

      // rootView is cast again for the first argument. It is the same object already held in
      // llRoot, so the first argument and llRoot are identical.
      return new FragmentRefundDetailBinding((LinearLayout) rootView, btnCancel, btnConfirm, cvCard,
          ivStep1Error, ivStep1Finish, ivStep2Error, ivStep2Finish, ivStep3Error, ivStep3Finish,
          llBtns, llInfo, llLine1, llLine2, llLine3, llLine4, llLine5, llProgress, llRoot, titleBar,
          tvLabel1, tvLabel2, tvLabel3, tvLabel4, tvLabel5, tvStep1, tvStep2, tvStep3, tvTips,
          tvValue1, tvValue2, tvValue3, tvValue4, tvValue5, vLine1, vLine2, vStep1Active,
          vStep2Active, vStep3Active);
    }
    // If tvTips is the first missing view, id holds R.id.tvTips here, and getResourceName yields a
    // name such as package:id/tvTips for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
