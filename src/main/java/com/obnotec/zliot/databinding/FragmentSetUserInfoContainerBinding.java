/*
 * Same shape as FragmentSetUserInfoBinding, but backed by the fragment_set_user_info_container
 * layout: a LinearLayout root and one required FrameLayout, fragment_container_child. Instances
 * come from inflate, which passes the new tree to bind, or from bind on an existing tree.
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

public final class FragmentSetUserInfoContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainerChild;

  private FragmentSetUserInfoContainerBinding(@NonNull LinearLayout rootView,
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
  public static FragmentSetUserInfoContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSetUserInfoContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded, so the inflater returns the layout's root and parent only
    // supplies its LayoutParams.
    View root = inflater.inflate(R.layout.fragment_set_user_info_container, parent, false);
    // A null parent together with true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already attached at this point, so a missing child leaves it in parent even
    // though bind throws.
    return bind(root);
  }

  @NonNull
  public static FragmentSetUserInfoContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragment_container_child;
      FrameLayout fragmentContainerChild = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerChild == null) {
        break missingId;
      }

      return new FragmentSetUserInfoContainerBinding((LinearLayout) rootView,
          fragmentContainerChild);
    }
    // Reached only when the lookup returned null; the resource name is resolved from the root's
    // Resources for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
