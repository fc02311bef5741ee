/*
 * Binds the item_rule layout, which is a single TextView, so the root view is also the only bound
 * field and no child lookups are needed.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obnotec.zliot.R;

public final class ItemRuleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvRuleItem;

  /**
   * Both arguments are the same TextView, passed in by bind.
   */
  private ItemRuleBinding(@NonNull TextView rootView, @NonNull TextView tvRuleItem) {
    this.rootView = rootView;
    this.tvRuleItem = tvRuleItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRuleBinding bind(@NonNull View rootView) {
    // An explicit check is needed here because there are no lookups that would otherwise reject a
    // null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws a ClassCastException here.
    TextView tvRuleItem = (TextView) rootView;

    return new ItemRuleBinding((TextView) rootView, tvRuleItem);
  }
}
