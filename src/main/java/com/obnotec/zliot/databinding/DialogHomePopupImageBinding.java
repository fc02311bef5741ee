/*
 * Binds the home-screen image popup layout. inflate creates the tree, and bind resolves six
 * required children under a FrameLayout root, among them the popup image and a NestedScrollView,
 * before the private constructor stores them. Either every field is filled or bind throws naming
 * the first absent id.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

/**
 * 首页弹窗：图片。
 */
public final class DialogHomePopupImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final CheckBox cbNotRemind;

  @NonNull
  public final ImageView ivPopupImage;

  @NonNull
  public final LinearLayout layoutCheckboxNotRemind;

  @NonNull
  public final LinearLayout layoutPopupAnimRoot;

  @NonNull
  public final NestedScrollView scrollContent;

  private DialogHomePopupImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull CheckBox cbNotRemind, @NonNull ImageView ivPopupImage,
      @NonNull LinearLayout layoutCheckboxNotRemind, @NonNull LinearLayout layoutPopupAnimRoot,
      @NonNull NestedScrollView scrollContent) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.cbNotRemind = cbNotRemind;
    this.ivPopupImage = ivPopupImage;
    this.layoutCheckboxNotRemind = layoutCheckboxNotRemind;
    this.layoutPopupAnimRoot = layoutPopupAnimRoot;
    this.scrollContent = scrollContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogHomePopupImageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no container layout params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogHomePopupImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the returned view the layout root. Attaching is handled on the next lines,
    // so bind gets that root either way.
    View root = inflater.inflate(R.layout.dialog_home_popup_image, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHomePopupImageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups follow field order. For example, if only scroll_content is absent, all five earlier
    // views are found, id is R.id.scroll_content at the break, and that name goes into the
    // message.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.cb_not_remind;
      CheckBox cbNotRemind = ViewBindings.findChildViewById(rootView, id);
      if (cbNotRemind == null) {
        break missingId;
      }

      id = R.id.iv_popup_image;
      ImageView ivPopupImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPopupImage == null) {
        break missingId;
      }

      id = R.id.layout_checkbox_not_remind;
      LinearLayout layoutCheckboxNotRemind = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckboxNotRemind == null) {
        break missingId;
      }

      id = R.id.layout_popup_anim_root;
      LinearLayout layoutPopupAnimRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutPopupAnimRoot == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      // NestedScrollView comes from androidx.core; a platform ScrollView under this id would fail
      // the assignment cast.
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      // The root must be a FrameLayout; the cast is unchecked.
      return new DialogHomePopupImageBinding((FrameLayout) rootView, btnClose, cbNotRemind,
          ivPopupImage, layoutCheckboxNotRemind, layoutPopupAnimRoot, scrollContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
