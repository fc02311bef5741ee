/*
 * Holds typed references to the views of the title bar layout, which has a LinearLayout root.
 * Callers get an instance through inflate, which builds the layout and passes it to bind, or by
 * calling bind on a view that is already inflated. bind finds all twelve child views by id and
 * only then calls the private constructor. A binding therefore exists only when every view was
 * found; if any view is missing, bind throws instead.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.AutoStatusBarView;

public final class LayoutTitleBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoStatusBarView autoStatusBarView;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout flRightCustom;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivRightAllIcon;

  @NonNull
  public final ImageView ivRightIcon;

  @NonNull
  public final LinearLayout llRightAll;

  @NonNull
  public final RelativeLayout titleBarContent;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final TextView tvRightAllText;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewTips;

  /**
   * The constructor is private, so bind is the only way to build an instance. It stores the
   * references without checking them, because bind has already rejected nulls.
   */
  private LayoutTitleBarBinding(@NonNull LinearLayout rootView,
      @NonNull AutoStatusBarView autoStatusBarView, @NonNull View divider,
      @NonNull FrameLayout flRightCustom, @NonNull ImageView ivBack, @NonNull ImageView ivRightAllIcon,
      @NonNull ImageView ivRightIcon, @NonNull LinearLayout llRightAll,
      @NonNull RelativeLayout titleBarContent, @NonNull TextView tvRight,
      @NonNull TextView tvRightAllText, @NonNull TextView tvTitle, @NonNull View viewTips) {
    this.rootView = rootView;
    this.autoStatusBarView = autoStatusBarView;
    this.divider = divider;
    this.flRightCustom = flRightCustom;
    this.ivBack = ivBack;
    this.ivRightAllIcon = ivRightAllIcon;
    this.ivRightIcon = ivRightIcon;
    this.llRightAll = llRightAll;
    this.titleBarContent = titleBarContent;
    this.tvRight = tvRight;
    this.tvRightAllText = tvRightAllText;
    this.tvTitle = tvTitle;
    this.viewTips = viewTips;
  }

  /**
   * Returns the LinearLayout that was inflated or passed to bind. After the one-argument inflate,
   * this is the view the caller must place in a hierarchy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * parent.
   */
  @NonNull
  public static LayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout parameters come from it, but attaching is always
    // left to the addView below. When attachToParent is true, the parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.layout_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTitleBarBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // The labeled block is a shared exit. A failed lookup breaks out with id still holding that
    // view's id, so only the first missing view, in this lookup order, is reported.
    missingId: {
      id = R.id.auto_status_bar_view;
      // findChildViewById returns null when no view with this id lies below rootView, and the null
      // sends control to the error path.
      AutoStatusBarView autoStatusBarView = ViewBindings.findChildViewById(rootView, id);
      if (autoStatusBarView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fl_right_custom;
      FrameLayout flRightCustom = ViewBindings.findChildViewById(rootView, id);
      if (flRightCustom == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_right_all_icon;
      ImageView ivRightAllIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRightAllIcon == null) {
        break missingId;
      }

      id = R.id.iv_right_icon;
      ImageView ivRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRightIcon == null) {
        break missingId;
      }

      id = R.id.ll_right_all;
      LinearLayout llRightAll = ViewBindings.findChildViewById(rootView, id);
      if (llRightAll == null) {
        break missingId;
      }

      id = R.id.title_bar_content;
      RelativeLayout titleBarContent = ViewBindings.findChildViewById(rootView, id);
      if (titleBarContent == null) {
        break missingId;
      }

      id = R.id.tv_right;
      TextView tvRight = ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      id = R.id.tv_right_all_text;
      TextView tvRightAllText = ViewBindings.findChildViewById(rootView, id);
      if (tvRightAllText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_tips;
      View viewTips = ViewBindings.findChildViewById(rootView, id);
      if (viewTips == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed. The cast throws ClassCastException if
      // rootView is not a LinearLayout, and since it comes after the lookups, a missing view is
      // reported first.
      return new LayoutTitleBarBinding((LinearLayout) rootView, autoStatusBarView, divider,
          flRightCustom, ivBack, ivRightAllIcon, ivRightIcon, llRightAll, titleBarContent, tvRight,
          tvRightAllText, tvTitle, viewTips);
    }
    // getResourceName turns the numeric id into its full resource name, so a missing tv_title
    // gives a message ending in id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
