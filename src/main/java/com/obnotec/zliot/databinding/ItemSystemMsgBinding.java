/*
 * Wraps the item_system_msg layout: a LinearLayout root, a BorderLinearLayout body from the app's
 * widget package, a nested LinearLayout and three TextViews. inflate creates the tree and hands it
 * to bind. bind resolves the six children in a fixed order and calls the private constructor only
 * after every one is found. The first missing id is turned into its resource name and thrown as a
 * NullPointerException. The binding then only holds the final references.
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
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class ItemSystemMsgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMsgIcon;

  /**
   * Assigning the generic lookup result to this type checks the class, so a view with id llMsgBody
   * that is not a BorderLinearLayout throws a ClassCastException.
   */
  @NonNull
  public final BorderLinearLayout llMsgBody;

  @NonNull
  public final LinearLayout llViewMore;

  @NonNull
  public final TextView tvMsgContent;

  @NonNull
  public final TextView tvMsgTime;

  @NonNull
  public final TextView tvMsgTitle;

  private ItemSystemMsgBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMsgIcon,
      @NonNull BorderLinearLayout llMsgBody, @NonNull LinearLayout llViewMore,
      @NonNull TextView tvMsgContent, @NonNull TextView tvMsgTime, @NonNull TextView tvMsgTitle) {
    this.rootView = rootView;
    this.ivMsgIcon = ivMsgIcon;
    this.llMsgBody = llMsgBody;
    this.llViewMore = llViewMore;
    this.tvMsgContent = tvMsgContent;
    this.tvMsgTime = tvMsgTime;
    this.tvMsgTitle = tvMsgTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSystemMsgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSystemMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the inflated root its layout parameters without attaching it; attaching is
    // left to addView, which throws when parent is null and attachToParent is true.
    View root = inflater.inflate(R.layout.item_system_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSystemMsgBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    // Checks go ivMsgIcon, llMsgBody, llViewMore, tvMsgContent, tvMsgTime, tvMsgTitle. If, for
    // example, llViewMore and tvMsgTitle are both absent, only llViewMore is reported.
    missingId: {
      id = R.id.ivMsgIcon;
      ImageView ivMsgIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMsgIcon == null) {
        break missingId;
      }

      id = R.id.llMsgBody;
      BorderLinearLayout llMsgBody = ViewBindings.findChildViewById(rootView, id);
      if (llMsgBody == null) {
        break missingId;
      }

      id = R.id.llViewMore;
      LinearLayout llViewMore = ViewBindings.findChildViewById(rootView, id);
      if (llViewMore == null) {
        break missingId;
      }

      id = R.id.tvMsgContent;
      TextView tvMsgContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgContent == null) {
        break missingId;
      }

      id = R.id.tvMsgTime;
      TextView tvMsgTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgTime == null) {
        break missingId;
      }

      id = R.id.tvMsgTitle;
      TextView tvMsgTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgTitle == null) {
        break missingId;
      }

      // Every argument is known to be non-null at this point, since any null lookup has already
      // left the block.
      return new ItemSystemMsgBinding((LinearLayout) rootView, ivMsgIcon, llMsgBody, llViewMore,
          tvMsgContent, tvMsgTime, tvMsgTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
