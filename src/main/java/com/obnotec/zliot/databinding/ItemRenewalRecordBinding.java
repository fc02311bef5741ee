/*
 * Binds the item_renewal_record layout to its four TextView cells; the LinearLayout root also
 * serves as the table row field. inflate creates the view from the layout resource and calls bind.
 * bind casts the root and then finds each cell by id, throwing a NullPointerException with the
 * resource name of the first missing cell.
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

public final class ItemRenewalRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the private root, so getRoot and this field refer to one view.
   */
  @NonNull
  public final LinearLayout llTableRow;

  @NonNull
  public final TextView tvIssueNumber;

  @NonNull
  public final TextView tvRowPrice;

  @NonNull
  public final TextView tvRowStatus;

  @NonNull
  public final TextView tvRowTime;

  private ItemRenewalRecordBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llTableRow,
      @NonNull TextView tvIssueNumber, @NonNull TextView tvRowPrice, @NonNull TextView tvRowStatus,
      @NonNull TextView tvRowTime) {
    this.rootView = rootView;
    this.llTableRow = llTableRow;
    this.tvIssueNumber = tvIssueNumber;
    this.tvRowPrice = tvRowPrice;
    this.tvRowStatus = tvRowStatus;
    this.tvRowTime = tvRowTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRenewalRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRenewalRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_renewal_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRenewalRecordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken from the root by cast rather than looked up, so it can never be the missing view. A
      // root that is not a LinearLayout fails here with a ClassCastException.
      LinearLayout llTableRow = (LinearLayout) rootView;

      // The cells are checked in this order, and id holds the current one so the error path can
      // report it.
      id = R.id.tvIssueNumber;
      TextView tvIssueNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvIssueNumber == null) {
        break missingId;
      }

      id = R.id.tvRowPrice;
      TextView tvRowPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvRowPrice == null) {
        break missingId;
      }

      id = R.id.tvRowStatus;
      TextView tvRowStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRowStatus == null) {
        break missingId;
      }

      id = R.id.tvRowTime;
      TextView tvRowTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRowTime == null) {
        break missingId;
      }

      return new ItemRenewalRecordBinding((LinearLayout) rootView, llTableRow, tvIssueNumber,
          tvRowPrice, tvRowStatus, tvRowTime);
    }
    // Reached only through a break, so id here is always one of the four cell ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
