/*
 * Gives typed access to the header, scroll view and inner list container of the
 * dialog_device_notice_list layout. inflate creates the tree and delegates to bind. bind looks the
 * three children up by ID, and each one must exist for a holder to be returned. Any missing child
 * ends in an exception naming its resource.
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
import com.obnotec.zliot.widget.layout.MyMaxHeightNestedScrollView;

public final class DialogDeviceNoticeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout inside the layout, separate from the root. Content added here is held apart
   * from the header.
   */
  @NonNull
  public final LinearLayout noticeListContainer;

  /**
   * The XML element must be this class. findChildViewById is generic, so a different class at this
   * ID fails with ClassCastException on assignment instead of returning null.
   */
  @NonNull
  public final MyMaxHeightNestedScrollView noticeListScroll;

  @NonNull
  public final FrameLayout noticePopupHeader;

  private DialogDeviceNoticeListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout noticeListContainer,
      @NonNull MyMaxHeightNestedScrollView noticeListScroll,
      @NonNull FrameLayout noticePopupHeader) {
    this.rootView = rootView;
    this.noticeListContainer = noticeListContainer;
    this.noticeListScroll = noticeListScroll;
    this.noticePopupHeader = noticePopupHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeviceNoticeListBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeviceNoticeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here. Attaching happens through addView, which throws
    // if parent is null.
    View root = inflater.inflate(R.layout.dialog_device_notice_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeviceNoticeListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The children are checked container first, then scroll, then header. The first null stops
      // the search, and its ID is the one reported.
      id = R.id.notice_list_container;
      LinearLayout noticeListContainer = ViewBindings.findChildViewById(rootView, id);
      if (noticeListContainer == null) {
        break missingId;
      }

      id = R.id.notice_list_scroll;
      MyMaxHeightNestedScrollView noticeListScroll = ViewBindings.findChildViewById(rootView, id);
      if (noticeListScroll == null) {
        break missingId;
      }

      id = R.id.notice_popup_header;
      FrameLayout noticePopupHeader = ViewBindings.findChildViewById(rootView, id);
      if (noticePopupHeader == null) {
        break missingId;
      }

      return new DialogDeviceNoticeListBinding((LinearLayout) rootView, noticeListContainer,
          noticeListScroll, noticePopupHeader);
    }
    // Example: a layout without notice_popup_header passes the first two lookups, leaving id at
    // R.id.notice_popup_header for this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
