/*
 * Binds the item_instruction_group layout, whose root is a BorderLinearLayout holding a group
 * name, a question list container, a more row and a no-data label. inflate produces the view and
 * calls bind. bind finds the four children in the order ll_more, ll_question_list, tv_group_name,
 * tv_no_data and throws on the first missing one. The binding only holds references; filling the
 * list or choosing which views show is not done here.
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

public final class ItemInstructionGroupBinding implements ViewBinding {
  /**
   * Typed as BorderLinearLayout so that getRoot exposes that class's own methods without a cast.
   */
  @NonNull
  private final BorderLinearLayout rootView;

  @NonNull
  public final LinearLayout llMore;

  @NonNull
  public final LinearLayout llQuestionList;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvNoData;

  private ItemInstructionGroupBinding(@NonNull BorderLinearLayout rootView,
      @NonNull LinearLayout llMore, @NonNull LinearLayout llQuestionList,
      @NonNull TextView tvGroupName, @NonNull TextView tvNoData) {
    this.rootView = rootView;
    this.llMore = llMore;
    this.llQuestionList = llQuestionList;
    this.tvGroupName = tvGroupName;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public BorderLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInstructionGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInstructionGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that root is the BorderLinearLayout itself. When attachToParent is
    // true, addView adds it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_instruction_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInstructionGroupBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; on a miss, id holds the missing view's ID.
    int id;
    missingId: {
      id = R.id.ll_more;
      LinearLayout llMore = ViewBindings.findChildViewById(rootView, id);
      if (llMore == null) {
        break missingId;
      }

      id = R.id.ll_question_list;
      LinearLayout llQuestionList = ViewBindings.findChildViewById(rootView, id);
      if (llQuestionList == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tv_no_data;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      // The cast needs the root to be a BorderLinearLayout or a subclass; a plain LinearLayout
      // root throws ClassCastException.
      return new ItemInstructionGroupBinding((BorderLinearLayout) rootView, llMore, llQuestionList,
          tvGroupName, tvNoData);
    }
    // The resource name has the package:type/name form, for example com.obnotec.zliot:id/tv_no_data.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
