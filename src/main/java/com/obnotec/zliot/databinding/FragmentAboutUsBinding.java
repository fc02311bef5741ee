/*
 * Provides typed references to the fragment_about_us layout: a LinearLayout root plus nine
 * children, five of them LinearLayouts, along with an ImageView, a TitleBar, a TextView and a
 * plain View. The inflate overloads inflate the layout, optionally attach it to a parent, and pass
 * the root to bind. bind resolves every child id in sequence and builds the object only if all of
 * them are present. A missing id throws a NullPointerException naming the first absent id, so a
 * constructed binding has no null fields.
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
import com.obnotec.zliot.widget.layout.TitleBar;

/**
 * 关于我们页面
 */
public final class FragmentAboutUsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemCollectedInfoList;

  @NonNull
  public final LinearLayout itemPolicy;

  @NonNull
  public final LinearLayout itemProtocol;

  @NonNull
  public final LinearLayout itemThirdPartySharedList;

  @NonNull
  public final LinearLayout itemUpdate;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvVersion;

  /**
   * Held as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewNewTips;

  /**
   * Private; reached only from bind, after every lookup has returned a non-null view.
   */
  private FragmentAboutUsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemCollectedInfoList, @NonNull LinearLayout itemPolicy,
      @NonNull LinearLayout itemProtocol, @NonNull LinearLayout itemThirdPartySharedList,
      @NonNull LinearLayout itemUpdate, @NonNull ImageView ivLogo, @NonNull TitleBar titleBar,
      @NonNull TextView tvVersion, @NonNull View viewNewTips) {
    this.rootView = rootView;
    this.itemCollectedInfoList = itemCollectedInfoList;
    this.itemPolicy = itemPolicy;
    this.itemProtocol = itemProtocol;
    this.itemThirdPartySharedList = itemThirdPartySharedList;
    this.itemUpdate = itemUpdate;
    this.ivLogo = ivLogo;
    this.titleBar = titleBar;
    this.tvVersion = tvVersion;
    this.viewNewTips = viewNewTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_about_us, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutUsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // These ids use camelCase resource names, and the error path reports the full resource name;
      // for example, a layout that has itemCollectedInfoList but lacks itemPolicy fails with the
      // resource name of itemPolicy.
      id = R.id.itemCollectedInfoList;
      LinearLayout itemCollectedInfoList = ViewBindings.findChildViewById(rootView, id);
      if (itemCollectedInfoList == null) {
        break missingId;
      }

      id = R.id.itemPolicy;
      LinearLayout itemPolicy = ViewBindings.findChildViewById(rootView, id);
      if (itemPolicy == null) {
        break missingId;
      }

      id = R.id.itemProtocol;
      LinearLayout itemProtocol = ViewBindings.findChildViewById(rootView, id);
      if (itemProtocol == null) {
        break missingId;
      }

      id = R.id.itemThirdPartySharedList;
      LinearLayout itemThirdPartySharedList = ViewBindings.findChildViewById(rootView, id);
      if (itemThirdPartySharedList == null) {
        break missingId;
      }

      id = R.id.itemUpdate;
      LinearLayout itemUpdate = ViewBindings.findChildViewById(rootView, id);
      if (itemUpdate == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.viewNewTips;
      View viewNewTips = ViewBindings.findChildViewById(rootView, id);
      if (viewNewTips == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, the type that getRoot returns.
      return new FragmentAboutUsBinding((LinearLayout) rootView, itemCollectedInfoList, itemPolicy,
          itemProtocol, itemThirdPartySharedList, itemUpdate, ivLogo, titleBar, tvVersion,
          viewNewTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
