/*
 * Binds the five views of the item_agent_msg layout, one image and four texts, to final fields on
 * a LinearLayout root. inflate creates the root from the layout and delegates to bind; bind checks
 * the ids in order and throws a NullPointerException naming the first one absent.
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

/**
 * Instances come only from bind; every field is set once and refers to a view inside getRoot().
 */
public final class ItemAgentMsgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAgentIcon;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvMsgContent;

  @NonNull
  public final TextView tvTime;

  private ItemAgentMsgBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAgentIcon,
      @NonNull TextView tvAction, @NonNull TextView tvDeviceName, @NonNull TextView tvMsgContent,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivAgentIcon = ivAgentIcon;
    this.tvAction = tvAction;
    this.tvDeviceName = tvDeviceName;
    this.tvMsgContent = tvMsgContent;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAgentMsgBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root's layout attributes are not turned into LayoutParams; use
    // this when the caller attaches the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAgentMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_agent_msg, parent, false);
    // A true attachToParent with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAgentMsgBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break leaves the block with id set to the failing lookup and skips the constructor call.
    // For example, a layout without tvDeviceName stops here after ivAgentIcon and tvAction are
    // found.
    missingId: {
      id = R.id.ivAgentIcon;
      ImageView ivAgentIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAgentIcon == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvDeviceName;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tvMsgContent;
      TextView tvMsgContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgContent == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root class throws ClassCastException even
      // when all five children exist.
      return new ItemAgentMsgBinding((LinearLayout) rootView, ivAgentIcon, tvAction, tvDeviceName,
          tvMsgContent, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
