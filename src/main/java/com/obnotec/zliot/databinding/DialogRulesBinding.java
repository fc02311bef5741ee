/*
 * Binds the dialog_rules layout: a btnKnow TextView, a llRulesContent container and a
 * RecyclerView, under a LinearLayout root that is also exposed as llDialogRoot. bind checks the
 * children in that order and throws naming the first absent one. Only after that does it build the
 * instance, so all fields are non-null once it returns.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class DialogRulesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnKnow;

  /**
   * Same object as rootView; bind fills it by casting the root, not by lookup.
   */
  @NonNull
  public final LinearLayout llDialogRoot;

  @NonNull
  public final LinearLayout llRulesContent;

  @NonNull
  public final RecyclerView rvRules;

  private DialogRulesBinding(@NonNull LinearLayout rootView, @NonNull TextView btnKnow,
      @NonNull LinearLayout llDialogRoot, @NonNull LinearLayout llRulesContent,
      @NonNull RecyclerView rvRules) {
    this.rootView = rootView;
    this.btnKnow = btnKnow;
    this.llDialogRoot = llDialogRoot;
    this.llRulesContent = llRulesContent;
    this.rvRules = rvRules;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that bind gets the LinearLayout root; a true attachToParent then adds
    // it to the parent, which must be non-null.
    View root = inflater.inflate(R.layout.dialog_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRulesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // id is updated before each lookup, so a break leaves it naming the view that came back null;
    // the root alias has no lookup and is never reported.
    missingId: {
      id = R.id.btnKnow;
      TextView btnKnow = ViewBindings.findChildViewById(rootView, id);
      if (btnKnow == null) {
        break missingId;
      }

      // Because the root is cast rather than looked up, its own ID is never checked; a root that
      // is not a LinearLayout fails here with ClassCastException after btnKnow has been found.
      LinearLayout llDialogRoot = (LinearLayout) rootView;

      id = R.id.llRulesContent;
      LinearLayout llRulesContent = ViewBindings.findChildViewById(rootView, id);
      if (llRulesContent == null) {
        break missingId;
      }

      id = R.id.rvRules;
      RecyclerView rvRules = ViewBindings.findChildViewById(rootView, id);
      if (rvRules == null) {
        break missingId;
      }

      // The first argument and llDialogRoot are the same view cast twice, so getRoot() and
      // llDialogRoot always agree.
      return new DialogRulesBinding((LinearLayout) rootView, btnKnow, llDialogRoot, llRulesContent,
          rvRules);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
