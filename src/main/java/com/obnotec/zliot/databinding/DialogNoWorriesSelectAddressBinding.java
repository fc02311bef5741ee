/*
 * Binds dialog_no_worries_select_address, a LinearLayout root with a confirm TextView, a close
 * ImageView, a MyMaxHeightRecyclerView and an empty-state TextView. bind checks the four children
 * in field order and builds the binding only once all are found. Otherwise it throws, naming the
 * first absent ID; for example, it names tvEmpty when the other three exist.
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
import com.obnotec.zliot.widget.layout.MyMaxHeightRecyclerView;

public final class DialogNoWorriesSelectAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final MyMaxHeightRecyclerView rvAddresses;

  @NonNull
  public final TextView tvEmpty;

  private DialogNoWorriesSelectAddressBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnConfirm, @NonNull ImageView ivClose,
      @NonNull MyMaxHeightRecyclerView rvAddresses, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivClose = ivClose;
    this.rvAddresses = rvAddresses;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoWorriesSelectAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoWorriesSelectAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root is returned, and adds it to parent only when
    // the caller asks for that.
    View root = inflater.inflate(R.layout.dialog_no_worries_select_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoWorriesSelectAddressBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so the error names the one that is missing.
    int id;
    missingId: {
      id = R.id.btnConfirm;
      // btnConfirm is typed as a TextView here, so a layout that declares it as an incompatible
      // view type fails at this assignment with a ClassCastException.
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rvAddresses;
      // The generic return of findChildViewById is cast to the custom recycler class at this
      // assignment.
      MyMaxHeightRecyclerView rvAddresses = ViewBindings.findChildViewById(rootView, id);
      if (rvAddresses == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The root is cast without a lookup, so a layout whose root is not a LinearLayout throws a
      // ClassCastException here.
      return new DialogNoWorriesSelectAddressBinding((LinearLayout) rootView, btnConfirm, ivClose,
          rvAddresses, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
