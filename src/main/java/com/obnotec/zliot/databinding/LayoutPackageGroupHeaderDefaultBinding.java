/*
 * Binds the default package-group header layout, whose LinearLayout root also serves as the
 * llGroupHeaderDefault field. inflate builds R.layout.layout_package_group_header_default and
 * passes the root to bind, which casts it for that field, then looks up five child views by id in
 * a fixed order and hands them all to the private constructor. A missing child stops binding with
 * a NullPointerException naming the first id not found, so an instance always has every field set.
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

public final class LayoutPackageGroupHeaderDefaultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView and getRoot(), not a separate child.
   */
  @NonNull
  public final LinearLayout llGroupHeaderDefault;

  @NonNull
  public final LinearLayout llGroupTitleRowDefault;

  @NonNull
  public final TextView tvGroupRemarkDefault;

  @NonNull
  public final TextView tvGroupTitleDefault;

  /**
   * Typed as ImageView, so the view with id tvVipIconLeftDefault must be an ImageView or bind
   * throws ClassCastException; the same holds for tvVipIconRightDefault.
   */
  @NonNull
  public final ImageView tvVipIconLeftDefault;

  @NonNull
  public final ImageView tvVipIconRightDefault;

  private LayoutPackageGroupHeaderDefaultBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llGroupHeaderDefault, @NonNull LinearLayout llGroupTitleRowDefault,
      @NonNull TextView tvGroupRemarkDefault, @NonNull TextView tvGroupTitleDefault,
      @NonNull ImageView tvVipIconLeftDefault, @NonNull ImageView tvVipIconRightDefault) {
    this.rootView = rootView;
    this.llGroupHeaderDefault = llGroupHeaderDefault;
    this.llGroupTitleRowDefault = llGroupTitleRowDefault;
    this.tvGroupRemarkDefault = tvGroupRemarkDefault;
    this.tvGroupTitleDefault = tvGroupTitleDefault;
    this.tvVipIconLeftDefault = tvVipIconLeftDefault;
    this.tvVipIconRightDefault = tvVipIconRightDefault;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPackageGroupHeaderDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; the root is added to parent below only when attachToParent is
   * true, which needs a non-null parent.
   */
  @NonNull
  public static LayoutPackageGroupHeaderDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_package_group_header_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPackageGroupHeaderDefaultBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The root is taken directly rather than looked up, since findChildViewById searches only
      // below the root. This step runs before id is first set and cannot break out; a root that is
      // not a LinearLayout throws ClassCastException here, before any lookup.
      LinearLayout llGroupHeaderDefault = (LinearLayout) rootView;

      // From here on, the order of lookups decides which id the exception reports; for example, if
      // both tvGroupTitleDefault and tvVipIconLeftDefault are absent, it names
      // tvGroupTitleDefault.
      id = R.id.llGroupTitleRowDefault;
      LinearLayout llGroupTitleRowDefault = ViewBindings.findChildViewById(rootView, id);
      if (llGroupTitleRowDefault == null) {
        break missingId;
      }

      id = R.id.tvGroupRemarkDefault;
      TextView tvGroupRemarkDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupRemarkDefault == null) {
        break missingId;
      }

      id = R.id.tvGroupTitleDefault;
      TextView tvGroupTitleDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitleDefault == null) {
        break missingId;
      }

      id = R.id.tvVipIconLeftDefault;
      ImageView tvVipIconLeftDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvVipIconLeftDefault == null) {
        break missingId;
      }

      id = R.id.tvVipIconRightDefault;
      ImageView tvVipIconRightDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvVipIconRightDefault == null) {
        break missingId;
      }

      // rootView and llGroupHeaderDefault receive the same object, so getRoot() ==
      // llGroupHeaderDefault holds for every instance.
      return new LayoutPackageGroupHeaderDefaultBinding((LinearLayout) rootView,
          llGroupHeaderDefault, llGroupTitleRowDefault, tvGroupRemarkDefault, tvGroupTitleDefault,
          tvVipIconLeftDefault, tvVipIconRightDefault);
    }
    // Reached only by a break, so id always holds one of the five child ids, never the root's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
