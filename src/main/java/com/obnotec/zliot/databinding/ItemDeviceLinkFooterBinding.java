/*
 * Wraps a footer row whose whole layout is a single TextView, so the root and tvFooter are the
 * same view. Both inflate overloads end in bind, which does no child lookup; it only checks for
 * null and casts.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obnotec.zliot.R;

public final class ItemDeviceLinkFooterBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvFooter;

  private ItemDeviceLinkFooterBinding(@NonNull TextView rootView, @NonNull TextView tvFooter) {
    this.rootView = rootView;
    this.tvFooter = tvFooter;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceLinkFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceLinkFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the footer TextView as the returned view. A non-null parent only
    // supplies layout params, and attaching happens below when asked, which then needs parent to
    // be non-null.
    View root = inflater.inflate(R.layout.item_device_link_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeviceLinkFooterBinding bind(@NonNull View rootView) {
    // A null root is rejected with a NullPointerException whose message is just the parameter
    // name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast to TextView, so a layout whose root is any other type fails here with a
    // ClassCastException.
    TextView tvFooter = (TextView) rootView;

    return new ItemDeviceLinkFooterBinding((TextView) rootView, tvFooter);
  }
}
