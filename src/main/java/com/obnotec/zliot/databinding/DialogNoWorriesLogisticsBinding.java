/*
 * Binds dialog_no_worries_logistics, a LinearLayout root holding a ProgressBar, a NestedScrollView
 * and an included body layout with its own binding class. bind finds the include first and wraps
 * it with IncludeNoWorriesLogisticsBodyBinding.bind. It then takes llDialogRoot straight from the
 * root and looks up the two remaining views. Any absent view ends in an exception naming its ID,
 * and on success the root LinearLayout is exposed twice, as getRoot() and as llDialogRoot.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class DialogNoWorriesLogisticsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IncludeNoWorriesLogisticsBodyBinding includeLogisticsBody;

  @NonNull
  public final LinearLayout llDialogRoot;

  @NonNull
  public final ProgressBar progressLogisticsLoading;

  @NonNull
  public final NestedScrollView scrollLogistics;

  private DialogNoWorriesLogisticsBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeNoWorriesLogisticsBodyBinding includeLogisticsBody,
      @NonNull LinearLayout llDialogRoot, @NonNull ProgressBar progressLogisticsLoading,
      @NonNull NestedScrollView scrollLogistics) {
    this.rootView = rootView;
    this.includeLogisticsBody = includeLogisticsBody;
    this.llDialogRoot = llDialogRoot;
    this.progressLogisticsLoading = progressLogisticsLoading;
    this.scrollLogistics = scrollLogistics;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoWorriesLogisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoWorriesLogisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_no_worries_logistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoWorriesLogisticsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so the error names the one that is missing.
    int id;
    missingId: {
      id = R.id.includeLogisticsBody;
      // The include is found as a plain View and handed to its own binding class, which holds the
      // views inside it.
      View includeLogisticsBody = ViewBindings.findChildViewById(rootView, id);
      if (includeLogisticsBody == null) {
        break missingId;
      }
      // The nested binding is created here, before the progress bar and scroll view below are
      // checked.
      IncludeNoWorriesLogisticsBodyBinding binding_includeLogisticsBody = IncludeNoWorriesLogisticsBodyBinding.bind(includeLogisticsBody);

      // No lookup is made for llDialogRoot because findChildViewById searches only the root's
      // descendants. The root itself is cast and stored in both rootView and llDialogRoot.
      LinearLayout llDialogRoot = (LinearLayout) rootView;

      id = R.id.progressLogisticsLoading;
      ProgressBar progressLogisticsLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLogisticsLoading == null) {
        break missingId;
      }

      id = R.id.scrollLogistics;
      NestedScrollView scrollLogistics = ViewBindings.findChildViewById(rootView, id);
      if (scrollLogistics == null) {
        break missingId;
      }

      // The same LinearLayout instance goes into the first and third constructor arguments.
      return new DialogNoWorriesLogisticsBinding((LinearLayout) rootView, binding_includeLogisticsBody,
          llDialogRoot, progressLogisticsLoading, scrollLogistics);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
