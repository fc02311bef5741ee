/*
 * Binds a notice row with a LinearLayout root that holds an icon, a text and an arrow image. bind
 * finds the three children by their IDs in the order arrow, icon, text, and builds the binding
 * only when all three exist. The first missing one ends the search, and its resource name goes
 * into a thrown NullPointerException.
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

public final class ItemDeviceNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView noticeArrow;

  @NonNull
  public final ImageView noticeIcon;

  @NonNull
  public final TextView noticeText;

  private ItemDeviceNoticeBinding(@NonNull LinearLayout rootView, @NonNull ImageView noticeArrow,
      @NonNull ImageView noticeIcon, @NonNull TextView noticeText) {
    this.rootView = rootView;
    this.noticeArrow = noticeArrow;
    this.noticeIcon = noticeIcon;
    this.noticeText = noticeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here so the returned view is the notice root itself. When
    // attachment is requested, parent must be non-null.
    View root = inflater.inflate(R.layout.item_device_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceNoticeBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labeled block skips construction and lands on the error path with id still
    // set to the failed lookup. If notice_icon is missing, for instance, notice_arrow passes, the
    // icon lookup breaks, and notice_text is never searched.
    missingId: {
      id = R.id.notice_arrow;
      // The lookup searches the root's children only, and returns null if the root is not a
      // ViewGroup.
      ImageView noticeArrow = ViewBindings.findChildViewById(rootView, id);
      if (noticeArrow == null) {
        break missingId;
      }

      id = R.id.notice_icon;
      ImageView noticeIcon = ViewBindings.findChildViewById(rootView, id);
      if (noticeIcon == null) {
        break missingId;
      }

      id = R.id.notice_text;
      TextView noticeText = ViewBindings.findChildViewById(rootView, id);
      if (noticeText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout unchecked, so another root type throws ClassCastException
      // after all lookups succeed.
      return new ItemDeviceNoticeBinding((LinearLayout) rootView, noticeArrow, noticeIcon,
          noticeText);
    }
    // Only a break reaches here. The numeric ID is resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
