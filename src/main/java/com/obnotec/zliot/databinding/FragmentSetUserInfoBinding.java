/*
 * Binds the fragment_set_user_info layout: a LinearLayout root with a single required FrameLayout,
 * fragment_container_child. inflate builds the tree and hands it to bind, which throws an
 * exception naming the id if the frame is absent.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class FragmentSetUserInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainerChild;

  private FragmentSetUserInfoBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout fragmentContainerChild) {
    this.rootView = rootView;
    this.fragmentContainerChild = fragmentContainerChild;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so root is the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.fragment_set_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSetUserInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_container_child;
      FrameLayout fragmentContainerChild = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerChild == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; any other root type throws ClassCastException.
      return new FragmentSetUserInfoBinding((LinearLayout) rootView, fragmentContainerChild);
    }
    // With only one lookup, id here can only be fragment_container_child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
