/*
 * Wraps the dialog_city_picker layout in an object that holds typed references to its eight
 * required child views. An instance comes either from inflate, which builds the view tree and
 * hands it to bind, or from bind on a tree the caller already has. bind looks up each child by ID
 * in a fixed order and stops at the first one that is absent, so an instance only exists when
 * every field is set.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class DialogCityPickerBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it is given to LinearLayout, so a root of any other
   * type fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout layoutTabCity;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvTabCity;

  @NonNull
  public final TextView tvTabProvince;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewIndicatorCity;

  @NonNull
  public final View viewIndicatorProvince;

  /**
   * Private, so bind is the only way to build an instance, and the non-null promise on each public
   * field rests on its checks.
   */
  private DialogCityPickerBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
      @NonNull LinearLayout layoutTabCity, @NonNull RecyclerView rvList,
      @NonNull TextView tvTabCity, @NonNull TextView tvTabProvince, @NonNull TextView tvTitle,
      @NonNull View viewIndicatorCity, @NonNull View viewIndicatorProvince) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.layoutTabCity = layoutTabCity;
    this.rvList = rvList;
    this.tvTabCity = tvTabCity;
    this.tvTabProvince = tvTabProvince;
    this.tvTitle = tvTitle;
    this.viewIndicatorCity = viewIndicatorCity;
    this.viewIndicatorProvince = viewIndicatorProvince;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCityPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the root's
    // layout_* attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCityPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so matching LayoutParams can be made. Attaching is always false
    // here and done by addView below, so attachToParent true with a null parent throws at
    // parent.addView.
    View root = inflater.inflate(R.layout.dialog_city_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCityPickerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight past the constructor call, with id
    // still holding the ID that was being looked up.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.layoutTabCity;
      LinearLayout layoutTabCity = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabCity == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tvTabCity;
      TextView tvTabCity = ViewBindings.findChildViewById(rootView, id);
      if (tvTabCity == null) {
        break missingId;
      }

      id = R.id.tvTabProvince;
      TextView tvTabProvince = ViewBindings.findChildViewById(rootView, id);
      if (tvTabProvince == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewIndicatorCity;
      View viewIndicatorCity = ViewBindings.findChildViewById(rootView, id);
      if (viewIndicatorCity == null) {
        break missingId;
      }

      id = R.id.viewIndicatorProvince;
      View viewIndicatorProvince = ViewBindings.findChildViewById(rootView, id);
      if (viewIndicatorProvince == null) {
        break missingId;
      }

      return new DialogCityPickerBinding((LinearLayout) rootView, ivClose, layoutTabCity, rvList,
          tvTabCity, tvTabProvince, tvTitle, viewIndicatorCity, viewIndicatorProvince);
    }
    // Example: if ivClose and layoutTabCity are found but rvList is not, id is R.id.rvList here,
    // and the message ends with its full resource name in package:id/rvList form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
