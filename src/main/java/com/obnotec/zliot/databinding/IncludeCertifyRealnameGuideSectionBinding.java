/*
 * Wraps the certify real-name guide section layout and exposes only its LinearLayout root. With no
 * child IDs to look up, bind fails only on a null root or a root that is not a LinearLayout.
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

public final class IncludeCertifyRealnameGuideSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private IncludeCertifyRealnameGuideSectionBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCertifyRealnameGuideSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is false on inflation, so the returned root is the section itself. Attaching
   * afterwards requires a non-null parent.
   */
  @NonNull
  public static IncludeCertifyRealnameGuideSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_certify_realname_guide_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeCertifyRealnameGuideSectionBinding bind(@NonNull View rootView) {
    // Throws with the message "rootView" rather than a resource name, because no ID lookup is
    // involved.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting to LinearLayout is the only type check, and any other root type throws
    // ClassCastException.
    return new IncludeCertifyRealnameGuideSectionBinding((LinearLayout) rootView);
  }
}
