/*
 * Binds one feedback record row, whose root is the project's BorderLinearLayout, holding the
 * feedback text, its creation time, an image container and a reply section with its own text and
 * time. inflate creates R.layout.item_feedback_record and calls bind, which finds the six children
 * by id in a fixed order and stores them for callers to fill in. The first child not found stops
 * bind with a NullPointerException naming that id.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class ItemFeedbackRecordBinding implements ViewBinding {
  /**
   * Typed as BorderLinearLayout so getRoot hands callers that subclass directly, without a cast on
   * their side.
   */
  @NonNull
  private final BorderLinearLayout rootView;

  @NonNull
  public final LinearLayout llImages;

  @NonNull
  public final LinearLayout llReply;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvCreateTime;

  @NonNull
  public final TextView tvReplyContent;

  @NonNull
  public final TextView tvReplyTime;

  private ItemFeedbackRecordBinding(@NonNull BorderLinearLayout rootView,
      @NonNull LinearLayout llImages, @NonNull LinearLayout llReply, @NonNull TextView tvContent,
      @NonNull TextView tvCreateTime, @NonNull TextView tvReplyContent,
      @NonNull TextView tvReplyTime) {
    this.rootView = rootView;
    this.llImages = llImages;
    this.llReply = llReply;
    this.tvContent = tvContent;
    this.tvCreateTime = tvCreateTime;
    this.tvReplyContent = tvReplyContent;
    this.tvReplyTime = tvReplyTime;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedbackRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedbackRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so that attaching happens in exactly one place, the
    // addView call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_feedback_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedbackRecordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order of lookups fixes which id is reported: llImages is checked before llReply and the
      // text views, so it wins when several are absent.
      id = R.id.llImages;
      LinearLayout llImages = ViewBindings.findChildViewById(rootView, id);
      if (llImages == null) {
        break missingId;
      }

      id = R.id.llReply;
      LinearLayout llReply = ViewBindings.findChildViewById(rootView, id);
      if (llReply == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvCreateTime;
      TextView tvCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateTime == null) {
        break missingId;
      }

      id = R.id.tvReplyContent;
      TextView tvReplyContent = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyContent == null) {
        break missingId;
      }

      id = R.id.tvReplyTime;
      TextView tvReplyTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyTime == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException when the view is not a BorderLinearLayout, for
      // instance a plain LinearLayout.
      return new ItemFeedbackRecordBinding((BorderLinearLayout) rootView, llImages, llReply,
          tvContent, tvCreateTime, tvReplyContent, tvReplyTime);
    }
    // getResourceName resolves the failed id from the root's resources, so the message names a
    // layout entry instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
