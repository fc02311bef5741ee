/*
 * Binds the item_refund_progress layout, whose root is a CardView, to a holder with two
 * LinearLayout containers and four TextViews. inflate creates the tree and passes it to bind; bind
 * can also be used on a tree built elsewhere. bind looks up ll_info_bottom, ll_info_top, tv_name,
 * tv_price, tv_status and tv_time in that order. It throws with the resource name of the first one
 * missing, and otherwise builds the holder through the private constructor. All fields are final,
 * so the holder always reflects the tree it was bound to.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class ItemRefundProgressBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which narrows the type to CardView.
   */
  @NonNull
  private final CardView rootView;

  /**
   * The two LinearLayout fields expose containers, so callers can toggle or populate whole groups
   * of views at once.
   */
  @NonNull
  public final LinearLayout llInfoBottom;

  @NonNull
  public final LinearLayout llInfoTop;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  private ItemRefundProgressBinding(@NonNull CardView rootView,
      @NonNull LinearLayout llInfoBottom, @NonNull LinearLayout llInfoTop,
      @NonNull TextView tvName, @NonNull TextView tvPrice, @NonNull TextView tvStatus,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.llInfoBottom = llInfoBottom;
    this.llInfoTop = llInfoTop;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRefundProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root that carries no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRefundProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, which lets a non-null parent provide layout params while the
    // layout root, not the parent, goes to bind.
    View root = inflater.inflate(R.layout.item_refund_progress, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true requires a non-null parent, because it is dereferenced
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRefundProgressBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id for the error message.
    int id;
    // Each step sets id before searching, so a break leaves it on the failing lookup. For example,
    // if tv_price and tv_time are both missing, the message names tv_price because it is checked
    // first.
    missingId: {
      id = R.id.ll_info_bottom;
      LinearLayout llInfoBottom = ViewBindings.findChildViewById(rootView, id);
      if (llInfoBottom == null) {
        break missingId;
      }

      id = R.id.ll_info_top;
      LinearLayout llInfoTop = ViewBindings.findChildViewById(rootView, id);
      if (llInfoTop == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only once every lookup found a view; the CardView cast throws ClassCastException
      // if the root is another type.
      return new ItemRefundProgressBinding((CardView) rootView, llInfoBottom, llInfoTop, tvName,
          tvPrice, tvStatus, tvTime);
    }
    // getResourceName maps the failing id to a readable resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here keeps every public @NonNull field non-null instead of returning a partial
    // holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
