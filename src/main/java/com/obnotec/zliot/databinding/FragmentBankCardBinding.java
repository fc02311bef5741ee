/*
 * Binds the bank-card fragment layout. inflate builds R.layout.fragment_bank_card, optionally adds
 * it to a parent, and hands the root to bind. bind looks up fourteen required children by id and
 * stops at the first absent one, throwing NullPointerException with its resource name. One field,
 * root, is not looked up at all but is the bound view itself, so the binding exposes the same
 * LinearLayout through both root and getRoot(). Instances only carry final references and never
 * change.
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
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentBankCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnBind;

  @NonNull
  public final LinearLayout cardBottom;

  @NonNull
  public final LinearLayout cardItem;

  @NonNull
  public final LinearLayout cardNumLayout;

  @NonNull
  public final LinearLayout cardTop;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final ImageView ivEmpty;

  /**
   * Same object as rootView. It has no lookup, so it never triggers the missing-view error.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TitleBar title;

  @NonNull
  public final TextView tvBankName;

  @NonNull
  public final TextView tvCardNo;

  @NonNull
  public final TextView tvCardStatus;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvEmptyText;

  /**
   * bind passes the same view as both rootView and root.
   */
  private FragmentBankCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnBind, @NonNull LinearLayout cardBottom,
      @NonNull LinearLayout cardItem, @NonNull LinearLayout cardNumLayout,
      @NonNull LinearLayout cardTop, @NonNull LinearLayout content, @NonNull LinearLayout emptyLayout,
      @NonNull ImageView ivEmpty, @NonNull LinearLayout root, @NonNull TitleBar title,
      @NonNull TextView tvBankName, @NonNull TextView tvCardNo, @NonNull TextView tvCardStatus,
      @NonNull TextView tvDetail, @NonNull TextView tvEmptyText) {
    this.rootView = rootView;
    this.btnBind = btnBind;
    this.cardBottom = cardBottom;
    this.cardItem = cardItem;
    this.cardNumLayout = cardNumLayout;
    this.cardTop = cardTop;
    this.content = content;
    this.emptyLayout = emptyLayout;
    this.ivEmpty = ivEmpty;
    this.root = root;
    this.title = title;
    this.tvBankName = tvBankName;
    this.tvCardNo = tvCardNo;
    this.tvCardStatus = tvCardStatus;
    this.tvDetail = tvDetail;
    this.tvEmptyText = tvEmptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBankCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBankCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. A non-null parent only shapes the root's layout params,
    // and attaching happens in the addView call below.
    View root = inflater.inflate(R.layout.fragment_bank_card, parent, false);
    // attachToParent true with a null parent throws NullPointerException here, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBankCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each search, so a break exits with it naming the first absent view. For
    // example, if ivEmpty is absent, the search stops there, and title through tvEmptyText are
    // never checked.
    missingId: {
      // Order matters for reporting: when btnBind and tvDetail are both absent, only btnBind is
      // named.
      id = R.id.btnBind;
      LinearLayout btnBind = ViewBindings.findChildViewById(rootView, id);
      if (btnBind == null) {
        break missingId;
      }

      id = R.id.cardBottom;
      LinearLayout cardBottom = ViewBindings.findChildViewById(rootView, id);
      if (cardBottom == null) {
        break missingId;
      }

      id = R.id.cardItem;
      LinearLayout cardItem = ViewBindings.findChildViewById(rootView, id);
      if (cardItem == null) {
        break missingId;
      }

      id = R.id.cardNumLayout;
      LinearLayout cardNumLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardNumLayout == null) {
        break missingId;
      }

      id = R.id.cardTop;
      LinearLayout cardTop = ViewBindings.findChildViewById(rootView, id);
      if (cardTop == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      // Unlike the other fields, root is a cast of rootView, not a child lookup. id still holds
      // R.id.ivEmpty here, but no break follows. A root that is not a LinearLayout throws
      // ClassCastException at this line, before title is searched.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.title;
      TitleBar title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvBankName;
      TextView tvBankName = ViewBindings.findChildViewById(rootView, id);
      if (tvBankName == null) {
        break missingId;
      }

      id = R.id.tvCardNo;
      TextView tvCardNo = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNo == null) {
        break missingId;
      }

      id = R.id.tvCardStatus;
      TextView tvCardStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCardStatus == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tvEmptyText;
      TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyText == null) {
        break missingId;
      }

      // rootView is cast again for the private rootView field. After the cast at the root step,
      // this cast cannot fail.
      return new FragmentBankCardBinding((LinearLayout) rootView, btnBind, cardBottom, cardItem,
          cardNumLayout, cardTop, content, emptyLayout, ivEmpty, root, title, tvBankName, tvCardNo,
          tvCardStatus, tvDetail, tvEmptyText);
    }
    // getResourceName gives the package-qualified name, so the message ends in id/tvCardNo when
    // tvCardNo is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
