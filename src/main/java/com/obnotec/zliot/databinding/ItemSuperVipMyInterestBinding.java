/*
 * Wraps the views of the item_super_vip_my_interest layout so callers can reach them without
 * repeated lookups. A caller either inflates the layout through inflate, which passes the new root
 * to bind, or hands an existing root straight to bind. bind finds the ten children by id and only
 * then runs the private constructor, so a built binding always holds every view. The binding keeps
 * no state beyond these final references, and getRoot returns the LinearLayout that was inflated
 * or passed in.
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

public final class ItemSuperVipMyInterestBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout. bind casts the given root to LinearLayout, so a layout whose top element is
   * another class fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is final and set once by the private constructor. Because bind builds
   * the object only after all ten lookups succeed, none of these fields is ever null.
   */
  @NonNull
  public final TextView btnUse;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout layoutItemContent;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime1;

  @NonNull
  public final TextView tvTime2;

  @NonNull
  public final TextView tvTime3;

  @NonNull
  public final TextView tvTime4;

  private ItemSuperVipMyInterestBinding(@NonNull LinearLayout rootView, @NonNull TextView btnUse,
      @NonNull View dividerBottom, @NonNull View dividerTop, @NonNull ImageView ivIcon,
      @NonNull LinearLayout layoutItemContent, @NonNull TextView tvName, @NonNull TextView tvTime1,
      @NonNull TextView tvTime2, @NonNull TextView tvTime3, @NonNull TextView tvTime4) {
    this.rootView = rootView;
    this.btnUse = btnUse;
    this.dividerBottom = dividerBottom;
    this.dividerTop = dividerTop;
    this.ivIcon = ivIcon;
    this.layoutItemContent = layoutItemContent;
    this.tvName = tvName;
    this.tvTime1 = tvTime1;
    this.tvTime2 = tvTime2;
    this.tvTime3 = tvTime3;
    this.tvTime4 = tvTime4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSuperVipMyInterestBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a container and is attached to
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSuperVipMyInterestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout
    // parameters and the addView below does the attaching. With attachToParent true, a null parent
    // fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.item_super_vip_my_interest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSuperVipMyInterestBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    // Lookups run in a fixed order, so when several children are absent only the first one is
    // named, for example btnUse before dividerBottom.
    missingId: {
      id = R.id.btnUse;
      TextView btnUse = ViewBindings.findChildViewById(rootView, id);
      if (btnUse == null) {
        break missingId;
      }

      id = R.id.dividerBottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.dividerTop;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.layoutItemContent;
      LinearLayout layoutItemContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemContent == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTime1;
      TextView tvTime1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime1 == null) {
        break missingId;
      }

      id = R.id.tvTime2;
      TextView tvTime2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime2 == null) {
        break missingId;
      }

      id = R.id.tvTime3;
      TextView tvTime3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime3 == null) {
        break missingId;
      }

      id = R.id.tvTime4;
      TextView tvTime4 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime4 == null) {
        break missingId;
      }

      return new ItemSuperVipMyInterestBinding((LinearLayout) rootView, btnUse, dividerBottom,
          dividerTop, ivIcon, layoutItemContent, tvName, tvTime1, tvTime2, tvTime3, tvTime4);
    }
    // getResourceName returns a name of the form package:id/entry, so a missing tvTime3 is
    // reported by its entry name tvTime3 rather than by its integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
