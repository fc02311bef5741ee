/*
 * Gives typed access to the fragment_questionnaire_finish layout, whose single looked-up child is
 * btnBack under a LinearLayout root. inflate builds the tree and passes its root to bind. With one
 * lookup, bind needs no labeled block: a single null check decides whether it throws or
 * constructs.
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

public final class FragmentQuestionnaireFinishBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnBack;

  private FragmentQuestionnaireFinishBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnBack) {
    this.rootView = rootView;
    this.btnBack = btnBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionnaireFinishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionnaireFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_questionnaire_finish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionnaireFinishBinding bind(@NonNull View rootView) {
    int id = R.id.btnBack;
    TextView btnBack = ViewBindings.findChildViewById(rootView, id);
    if (btnBack == null) {
      // The id is turned into its full resource name, such as package:id/btnBack, so the message
      // shows a readable name rather than a bare integer.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast runs only after btnBack is found, so a missing btnBack is reported before a root
    // that is not a LinearLayout.
    return new FragmentQuestionnaireFinishBinding((LinearLayout) rootView, btnBack);
  }
}
