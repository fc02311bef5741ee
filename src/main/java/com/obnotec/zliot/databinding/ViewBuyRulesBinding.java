/*
 * Exposes the two child views of the view_buy_rules layout, a LinearLayout llRulesContainer and a
 * TextView tvTitle, under a ShadowLayout root. bind checks that both exist beneath the given root
 * and then wraps them; inflate builds the layout first and may add it to a parent.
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

public final class ViewBuyRulesBinding implements ViewBinding {
  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final LinearLayout llRulesContainer;

  @NonNull
  public final TextView tvTitle;

  private ViewBuyRulesBinding(@NonNull ShadowLayout rootView,
      @NonNull LinearLayout llRulesContainer, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.llRulesContainer = llRulesContainer;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBuyRulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBuyRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater can build layout params for the root; addView below
    // does the attaching, and it throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.view_buy_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBuyRulesBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when its view is missing.
    int id;
    missingId: {
      id = R.id.llRulesContainer;
      // The lookup searches the views under rootView; a null result means the layout has no view
      // with this id.
      LinearLayout llRulesContainer = ViewBindings.findChildViewById(rootView, id);
      if (llRulesContainer == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ShadowLayout.
      return new ViewBuyRulesBinding((ShadowLayout) rootView, llRulesContainer, tvTitle);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
