/*
 * Wraps the view_related_setmeal_select layout: a title, a card container, and two card views,
 * each wrapped in its own ItemRelatedSetmealCardBinding. bind finds each card by id and binds it
 * on the spot, then looks up the plain views. It either builds the holder or throws with the name
 * of the first missing id; both inflate methods end in bind.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

import net.orandja.shadowlayout.ShadowLayout;

public final class ViewRelatedSetmealSelectBinding implements ViewBinding {
  @NonNull
  private final ShadowLayout rootView;

  /**
   * Held as nested bindings rather than views, so callers reach each card's contents through that
   * binding's own fields.
   */
  @NonNull
  public final ItemRelatedSetmealCardBinding cardRelatedSetmealLeft;

  @NonNull
  public final ItemRelatedSetmealCardBinding cardRelatedSetmealRight;

  @NonNull
  public final LinearLayout llRelatedSetmealCards;

  @NonNull
  public final TextView tvRelatedSetmealTitle;

  private ViewRelatedSetmealSelectBinding(@NonNull ShadowLayout rootView,
      @NonNull ItemRelatedSetmealCardBinding cardRelatedSetmealLeft,
      @NonNull ItemRelatedSetmealCardBinding cardRelatedSetmealRight,
      @NonNull LinearLayout llRelatedSetmealCards, @NonNull TextView tvRelatedSetmealTitle) {
    this.rootView = rootView;
    this.cardRelatedSetmealLeft = cardRelatedSetmealLeft;
    this.cardRelatedSetmealRight = cardRelatedSetmealRight;
    this.llRelatedSetmealCards = llRelatedSetmealCards;
    this.tvRelatedSetmealTitle = tvRelatedSetmealTitle;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRelatedSetmealSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRelatedSetmealSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so inflate returns the new root; when attachToParent is true, parent must
    // be non-null for addView.
    View root = inflater.inflate(R.layout.view_related_setmeal_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRelatedSetmealSelectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cardRelatedSetmealLeft;
      View cardRelatedSetmealLeft = ViewBindings.findChildViewById(rootView, id);
      if (cardRelatedSetmealLeft == null) {
        break missingId;
      }
      // The nested bind runs right after the left card is found, before any later id is looked up,
      // so anything it throws propagates out of this bind before the right card is even searched
      // for.
      ItemRelatedSetmealCardBinding binding_cardRelatedSetmealLeft = ItemRelatedSetmealCardBinding.bind(cardRelatedSetmealLeft);

      id = R.id.cardRelatedSetmealRight;
      View cardRelatedSetmealRight = ViewBindings.findChildViewById(rootView, id);
      if (cardRelatedSetmealRight == null) {
        break missingId;
      }
      // Binding both cards with the same class relies on the two card views sharing one layout
      // structure.
      ItemRelatedSetmealCardBinding binding_cardRelatedSetmealRight = ItemRelatedSetmealCardBinding.bind(cardRelatedSetmealRight);

      id = R.id.llRelatedSetmealCards;
      LinearLayout llRelatedSetmealCards = ViewBindings.findChildViewById(rootView, id);
      if (llRelatedSetmealCards == null) {
        break missingId;
      }

      id = R.id.tvRelatedSetmealTitle;
      TextView tvRelatedSetmealTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRelatedSetmealTitle == null) {
        break missingId;
      }

      // Reached only when both cards and both plain views were found; the two card bindings share
      // a type, so their left and right order matters.
      return new ViewRelatedSetmealSelectBinding((ShadowLayout) rootView,
          binding_cardRelatedSetmealLeft, binding_cardRelatedSetmealRight, llRelatedSetmealCards,
          tvRelatedSetmealTitle);
    }
    // The numeric id is turned into its resource name so the thrown message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
