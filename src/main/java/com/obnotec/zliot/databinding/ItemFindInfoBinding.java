/*
 * Binds one info card whose root is a ShadowLayout from the shadowlayout library, holding a cover
 * image, a like icon and container, a like count and a title. inflate creates
 * R.layout.item_find_info and calls bind, which finds the five children by id in field order and
 * stores them for callers to fill. A child not found ends bind with a NullPointerException naming
 * the first missing id.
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
import com.obnotec.zliot.weiget.IconTextView;

import net.orandja.shadowlayout.ShadowLayout;

public final class ItemFindInfoBinding implements ViewBinding {
  /**
   * Typed as ShadowLayout, so bind requires the layout root to be that class or a subclass of it.
   */
  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final ImageView ivCover;

  /**
   * Typed as the project's IconTextView from the weiget package, so the layout must declare ivLike
   * with that class for the lookup to match.
   */
  @NonNull
  public final IconTextView ivLike;

  @NonNull
  public final LinearLayout likeContainer;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvTitle;

  private ItemFindInfoBinding(@NonNull ShadowLayout rootView, @NonNull ImageView ivCover,
      @NonNull IconTextView ivLike, @NonNull LinearLayout likeContainer,
      @NonNull TextView tvLikeCount, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivLike = ivLike;
    this.likeContainer = likeContainer;
    this.tvLikeCount = tvLikeCount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFindInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFindInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_find_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFindInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cover is checked first, so when it and any later view are both missing the message names
      // ivCover.
      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivLike;
      IconTextView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.likeContainer;
      LinearLayout likeContainer = ViewBindings.findChildViewById(rootView, id);
      if (likeContainer == null) {
        break missingId;
      }

      id = R.id.tvLikeCount;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All five children are known non-null here; a root that is not a ShadowLayout still throws
      // ClassCastException.
      return new ItemFindInfoBinding((ShadowLayout) rootView, ivCover, ivLike, likeContainer,
          tvLikeCount, tvTitle);
    }
    // getResourceName maps the failed numeric id to its resource name for a readable error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
