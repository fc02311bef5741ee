/*
 * Wraps the certify security-notice layout, whose only bound view is its LinearLayout root. There
 * are no child lookups, so bind succeeds for any non-null LinearLayout.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obnotec.zliot.R;

public final class IncludeCertifyNoticeSecurityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private IncludeCertifyNoticeSecurityBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCertifyNoticeSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCertifyNoticeSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added to parent only when attachToParent is true. A null
    // parent in that case throws from addView.
    View root = inflater.inflate(R.layout.include_certify_notice_security, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeCertifyNoticeSecurityBinding bind(@NonNull View rootView) {
    // rootView is the only input, so this explicit check is the only missing-view error this
    // binding can raise.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another view type throws ClassCastException here.
    return new IncludeCertifyNoticeSecurityBinding((LinearLayout) rootView);
  }
}
