/*
 * Binds the item_benefits_section layout: a LinearLayout root with an icon, a title, a
 * BenefitsProgressView and a LinearLayout named llGears. The inflate overloads create the tree and
 * pass its root to bind, which can also wrap a tree inflated elsewhere. bind requires all four
 * children and returns a binding only when each is present.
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
import com.obnotec.zliot.widget.BenefitsProgressView;

/** 权益分区卡片根布局为普通 {@link LinearLayout}。 */
public final class ItemBenefitsSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llGears;

  @NonNull
  public final BenefitsProgressView progressView;

  @NonNull
  public final TextView tvTitle;

  private ItemBenefitsSectionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llGears, @NonNull BenefitsProgressView progressView,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.llGears = llGears;
    this.progressView = progressView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBenefitsSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBenefitsSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, so bind gets the layout root and not the parent. The
    // parent, if any, only provides layout parameters before the optional addView.
    View root = inflater.inflate(R.layout.item_benefits_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBenefitsSectionBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips construction. Because id is set before every
    // search, it names the child that failed.
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // The view is looked up under the declared LinearLayout type with no check of what the
      // layout actually holds there. The other lookups follow the same pattern.
      id = R.id.llGears;
      LinearLayout llGears = ViewBindings.findChildViewById(rootView, id);
      if (llGears == null) {
        break missingId;
      }

      id = R.id.progressView;
      BenefitsProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a different root type fails this cast with
      // ClassCastException.
      return new ItemBenefitsSectionBinding((LinearLayout) rootView, ivIcon, llGears,
          progressView, tvTitle);
    }
    // The resource name of the last assigned ID goes into the message. If progressView were
    // missing, ivIcon and llGears pass and the error names R.id.progressView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
