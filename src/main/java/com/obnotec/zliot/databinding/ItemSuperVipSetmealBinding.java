/*
 * Wraps the item_super_vip_setmeal layout, whose root is a ShadowLayout from the shadowlayout
 * library, and six of its children, one of them a GradientTextView. inflate creates the tree and
 * passes it to bind. bind finds each child by id in a fixed order and calls the private
 * constructor only after every lookup returns a view. A lookup that returns null stops the search
 * and turns into a NullPointerException naming that id. getRoot returns the ShadowLayout.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.text.GradientTextView;

import net.orandja.shadowlayout.ShadowLayout;

public final class ItemSuperVipSetmealBinding implements ViewBinding {
  /**
   * bind casts the root to ShadowLayout, so getRoot can return that type; a layout with a
   * different root class fails at the cast.
   */
  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final FrameLayout layoutSavePrice;

  @NonNull
  public final TextView tvLinePrice;

  @NonNull
  public final TextView tvName;

  /**
   * findChildViewById is generic, so assigning its result here checks the type. A view with id
   * tvSavePrice that is not a GradientTextView throws a ClassCastException, which is not reported
   * as a missing view.
   */
  @NonNull
  public final GradientTextView tvSavePrice;

  @NonNull
  public final TextView tvVipPrice;

  private ItemSuperVipSetmealBinding(@NonNull ShadowLayout rootView, @NonNull ImageView ivLogo,
      @NonNull FrameLayout layoutSavePrice, @NonNull TextView tvLinePrice, @NonNull TextView tvName,
      @NonNull GradientTextView tvSavePrice, @NonNull TextView tvVipPrice) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.layoutSavePrice = layoutSavePrice;
    this.tvLinePrice = tvLinePrice;
    this.tvName = tvName;
    this.tvSavePrice = tvSavePrice;
    this.tvVipPrice = tvVipPrice;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSuperVipSetmealBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSuperVipSetmealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the parent only provides layout parameters. Attaching happens
    // through addView, which throws when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_super_vip_setmeal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSuperVipSetmealBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    // Order matters for the message: with both layoutSavePrice and tvVipPrice missing,
    // layoutSavePrice is looked up first and is the one reported.
    missingId: {
      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.layoutSavePrice;
      FrameLayout layoutSavePrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutSavePrice == null) {
        break missingId;
      }

      id = R.id.tvLinePrice;
      TextView tvLinePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvLinePrice == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSavePrice;
      GradientTextView tvSavePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvSavePrice == null) {
        break missingId;
      }

      id = R.id.tvVipPrice;
      TextView tvVipPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvVipPrice == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null views, which keeps the non-null field
      // annotations true.
      return new ItemSuperVipSetmealBinding((ShadowLayout) rootView, ivLogo, layoutSavePrice,
          tvLinePrice, tvName, tvSavePrice, tvVipPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
