/*
 * Holds the views of one device-log entry whose root is a ShadowLayout, giving direct access to
 * the info row, the entry container and four text views. Inflating with or without a parent leads
 * to bind, which looks up the six children in declaration order and constructs the binding only
 * after all are found. A missing child stops the lookup and raises a NullPointerException naming
 * that child's resource, so later children are never searched.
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

import net.orandja.shadowlayout.ShadowLayout;

public final class ItemDeviceLogBinding implements ViewBinding {
  /**
   * Taken from the inflated root by a cast in bind; it is not one of the looked-up children.
   */
  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final LinearLayout llInfoRow;

  @NonNull
  public final LinearLayout llLogItem;

  @NonNull
  public final TextView tvAuthorLabel;

  @NonNull
  public final TextView tvAuthorName;

  @NonNull
  public final TextView tvOperateName;

  @NonNull
  public final TextView tvTime;

  private ItemDeviceLogBinding(@NonNull ShadowLayout rootView, @NonNull LinearLayout llInfoRow,
      @NonNull LinearLayout llLogItem, @NonNull TextView tvAuthorLabel,
      @NonNull TextView tvAuthorName, @NonNull TextView tvOperateName, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.llInfoRow = llInfoRow;
    this.llLogItem = llLogItem;
    this.tvAuthorLabel = tvAuthorLabel;
    this.tvAuthorName = tvAuthorName;
    this.tvOperateName = tvOperateName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the entry's own ShadowLayout root,
    // then attaches it by hand when asked. In that case parent must be non-null.
    View root = inflater.inflate(R.layout.item_device_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceLogBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup so that, on a break, it holds the ID whose search returned
    // null. For example, a layout lacking tvOperateName passes the first four checks and then
    // reports tvOperateName.
    missingId: {
      id = R.id.llInfoRow;
      // findChildViewById searches only below rootView, so an ID placed on the root itself would
      // not be found.
      LinearLayout llInfoRow = ViewBindings.findChildViewById(rootView, id);
      if (llInfoRow == null) {
        break missingId;
      }

      id = R.id.llLogItem;
      LinearLayout llLogItem = ViewBindings.findChildViewById(rootView, id);
      if (llLogItem == null) {
        break missingId;
      }

      id = R.id.tvAuthorLabel;
      TextView tvAuthorLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorLabel == null) {
        break missingId;
      }

      id = R.id.tvAuthorName;
      TextView tvAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthorName == null) {
        break missingId;
      }

      id = R.id.tvOperateName;
      TextView tvOperateName = ViewBindings.findChildViewById(rootView, id);
      if (tvOperateName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a ShadowLayout throws
      // ClassCastException even when every child exists.
      return new ItemDeviceLogBinding((ShadowLayout) rootView, llInfoRow, llLogItem, tvAuthorLabel,
          tvAuthorName, tvOperateName, tvTime);
    }
    // Reached only by a break. The resource name replaces the raw integer in the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
