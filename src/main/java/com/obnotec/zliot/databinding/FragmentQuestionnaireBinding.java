/*
 * Gives typed access to the views of the fragment_questionnaire layout: a RecyclerView, a TitleBar
 * and a TextView under a LinearLayout root. Both inflate overloads build the view tree and pass
 * its root to bind. bind looks up each child by id and calls the private constructor only once all
 * three are found, so every public field is non-null. A missing child ends in a
 * NullPointerException that names its id, and a root that is not a LinearLayout fails at the cast.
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
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentQuestionnaireBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvQuestionnaireList;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvEmpty;

  private FragmentQuestionnaireBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvQuestionnaireList, @NonNull TitleBar titleBar,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.rvQuestionnaireList = rvQuestionnaireList;
    this.titleBar = titleBar;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionnaireBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionnaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout parameters are built for that container; false
    // stops the inflater from attaching, and the code attaches just below instead. When
    // attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_questionnaire, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionnaireBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // Views are looked up in field order, so only the first missing one is reported. With
    // rvQuestionnaireList and titleBar present but tvEmpty absent, the block is left with id equal
    // to R.id.tvEmpty, and the message names that id.
    missingId: {
      id = R.id.rvQuestionnaireList;
      RecyclerView rvQuestionnaireList = ViewBindings.findChildViewById(rootView, id);
      if (rvQuestionnaireList == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      return new FragmentQuestionnaireBinding((LinearLayout) rootView, rvQuestionnaireList,
          titleBar, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
