/*
 * Gives typed access to the views of the fragment_message layout. Either inflate overload builds
 * the view tree and passes its root to bind. bind resolves five required children in a fixed
 * order. It returns a binding holding them all, or throws an exception naming the first id it
 * could not find. The root view must be a LinearLayout, because bind casts it to one.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;

public final class FragmentMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnOpenNotification;

  @NonNull
  public final ImageView ivCloseTips;

  @NonNull
  public final LinearLayout llEnableTips;

  @NonNull
  public final RecyclerView rvMessageList;

  @NonNull
  public final TitleBar titleBar;

  private FragmentMessageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnOpenNotification, @NonNull ImageView ivCloseTips,
      @NonNull LinearLayout llEnableTips, @NonNull RecyclerView rvMessageList,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.btnOpenNotification = btnOpenNotification;
    this.ivCloseTips = ivCloseTips;
    this.llEnableTips = llEnableTips;
    this.rvMessageList = rvMessageList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root, which bind needs,
    // rather than the parent. The parent still supplies layout params. Attaching happens
    // afterwards through addView, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block while id still holds that lookup's id. For example,
    // a missing ivCloseTips leaves id at R.id.ivCloseTips, and the views after it are never
    // searched.
    missingId: {
      id = R.id.btnOpenNotification;
      TextView btnOpenNotification = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenNotification == null) {
        break missingId;
      }

      id = R.id.ivCloseTips;
      ImageView ivCloseTips = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseTips == null) {
        break missingId;
      }

      id = R.id.llEnableTips;
      LinearLayout llEnableTips = ViewBindings.findChildViewById(rootView, id);
      if (llEnableTips == null) {
        break missingId;
      }

      id = R.id.rvMessageList;
      RecyclerView rvMessageList = ViewBindings.findChildViewById(rootView, id);
      if (rvMessageList == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // This line is reached only when all five lookups succeed. A root that is not a LinearLayout
      // fails this cast with a ClassCastException.
      return new FragmentMessageBinding((LinearLayout) rootView, btnOpenNotification, ivCloseTips,
          llEnableTips, rvMessageList, titleBar);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
