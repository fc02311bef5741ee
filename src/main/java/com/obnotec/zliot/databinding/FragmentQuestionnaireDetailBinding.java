/*
 * Gives typed access to the views of the fragment_questionnaire_detail layout: a submit TextView,
 * a LinearLayout, a NestedScrollView and a TitleBar under a LinearLayout root. inflate builds the
 * tree and hands its root to bind. bind checks four children by id in a fixed order before calling
 * the private constructor, so no public field can be null. A missing child raises a
 * NullPointerException carrying its resource name, and a root of another type raises
 * ClassCastException.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentQuestionnaireDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final LinearLayout llQuestions;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final TitleBar titleBar;

  private FragmentQuestionnaireDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnSubmit, @NonNull LinearLayout llQuestions,
      @NonNull NestedScrollView scrollContent, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.llQuestions = llQuestions;
    this.scrollContent = scrollContent;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionnaireDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout parameters from,
    // and the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionnaireDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_questionnaire_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionnaireDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // The first failed lookup decides the message. If btnSubmit is found but llQuestions is not,
    // id still holds R.id.llQuestions when the block is left, and scrollContent and titleBar are
    // never looked up.
    missingId: {
      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.llQuestions;
      LinearLayout llQuestions = ViewBindings.findChildViewById(rootView, id);
      if (llQuestions == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a missing child is reported before a
      // root of the wrong type.
      return new FragmentQuestionnaireDetailBinding((LinearLayout) rootView, btnSubmit, llQuestions,
          scrollContent, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
