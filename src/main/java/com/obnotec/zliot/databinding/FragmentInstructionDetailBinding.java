/*
 * Binds the views of the fragment_instruction_detail layout, whose root is a LinearLayout, to
 * typed final fields. The layout holds a title bar, a title text, a web view for content, two icon
 * images, a load-more view and a card and button group. The inflate overloads inflate the layout
 * and pass the root to bind, which checks each id in alphabetical order of its name and throws
 * with the first missing one. Once the private constructor has run, each field holds a non-null
 * view.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.LoadMoreView;
import com.obnotec.zliot.widget.layout.TitleBar;
import com.tencent.smtt.sdk.WebView;

public final class FragmentInstructionDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as LinearLayout rather than Button, so the clickable item under this id must be a
   * LinearLayout or a subclass.
   */
  @NonNull
  public final LinearLayout btnHelpful;

  @NonNull
  public final LinearLayout btnNotHelpful;

  @NonNull
  public final LinearLayout buttonGroup;

  @NonNull
  public final RelativeLayout cardContainer;

  @NonNull
  public final ImageView ivIconHelpful;

  @NonNull
  public final ImageView ivIconNotHelpful;

  @NonNull
  public final LoadMoreView loadMoreView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as com.tencent.smtt.sdk.WebView rather than android.webkit.WebView, so the view under
   * R.id.wvContent must be of that class, or bind throws ClassCastException at the lookup.
   */
  @NonNull
  public final WebView wvContent;

  /**
   * Ten views share few types, so the argument order in bind's call must match this parameter
   * order exactly.
   */
  private FragmentInstructionDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnHelpful, @NonNull LinearLayout btnNotHelpful,
      @NonNull LinearLayout buttonGroup, @NonNull RelativeLayout cardContainer,
      @NonNull ImageView ivIconHelpful, @NonNull ImageView ivIconNotHelpful,
      @NonNull LoadMoreView loadMoreView, @NonNull TitleBar titleBar, @NonNull TextView tvTitle,
      @NonNull WebView wvContent) {
    this.rootView = rootView;
    this.btnHelpful = btnHelpful;
    this.btnNotHelpful = btnNotHelpful;
    this.buttonGroup = buttonGroup;
    this.cardContainer = cardContainer;
    this.ivIconHelpful = ivIconHelpful;
    this.ivIconNotHelpful = ivIconNotHelpful;
    this.loadMoreView = loadMoreView;
    this.titleBar = titleBar;
    this.tvTitle = tvTitle;
    this.wvContent = wvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstructionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstructionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand, so attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_instruction_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstructionDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.btnHelpful;
      LinearLayout btnHelpful = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpful == null) {
        break missingId;
      }

      id = R.id.btnNotHelpful;
      LinearLayout btnNotHelpful = ViewBindings.findChildViewById(rootView, id);
      if (btnNotHelpful == null) {
        break missingId;
      }

      // The id name is snake-case (button_group) while the field is camel-case, so searching for
      // the field name will not find the id in the layout.
      id = R.id.button_group;
      LinearLayout buttonGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonGroup == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      RelativeLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.ivIconHelpful;
      ImageView ivIconHelpful = ViewBindings.findChildViewById(rootView, id);
      if (ivIconHelpful == null) {
        break missingId;
      }

      id = R.id.ivIconNotHelpful;
      ImageView ivIconNotHelpful = ViewBindings.findChildViewById(rootView, id);
      if (ivIconNotHelpful == null) {
        break missingId;
      }

      id = R.id.loadMoreView;
      LoadMoreView loadMoreView = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.wvContent;
      WebView wvContent = ViewBindings.findChildViewById(rootView, id);
      if (wvContent == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout and throws ClassCastException otherwise.
      return new FragmentInstructionDetailBinding((LinearLayout) rootView, btnHelpful, btnNotHelpful,
          buttonGroup, cardContainer, ivIconHelpful, ivIconNotHelpful, loadMoreView, titleBar,
          tvTitle, wvContent);
    }
    // For example, a missing tvTitle gives "Missing required view with ID:
    // com.obnotec.zliot:id/tvTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
