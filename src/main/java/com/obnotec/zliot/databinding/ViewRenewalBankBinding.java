/*
 * Wraps the view_renewal_bank layout in a typed holder: inflate builds the view tree and passes
 * its root to bind, which looks up the one required child and stores it with the root in final
 * fields. The root LinearLayout also serves as rootRenewalBank, so only tvRenewalBankDesc can be
 * missing. If it is, bind throws a NullPointerException naming that id instead of returning a
 * holder.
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

public final class ViewRenewalBankBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same object as rootView, since bind takes it from the root itself rather than
   * looking it up by id.
   */
  @NonNull
  public final LinearLayout rootRenewalBank;

  @NonNull
  public final TextView tvRenewalBankDesc;

  private ViewRenewalBankBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootRenewalBank, @NonNull TextView tvRenewalBankDesc) {
    this.rootView = rootView;
    this.rootRenewalBank = rootRenewalBank;
    this.tvRenewalBankDesc = tvRenewalBankDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRenewalBankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRenewalBankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed with attach set to false so the inflater can use it for layout params while
    // attaching happens in the next step; a true attachToParent therefore needs a non-null parent,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.view_renewal_bank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRenewalBankBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      LinearLayout rootRenewalBank = (LinearLayout) rootView;

      id = R.id.tvRenewalBankDesc;
      TextView tvRenewalBankDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewalBankDesc == null) {
        break missingId;
      }

      return new ViewRenewalBankBinding((LinearLayout) rootView, rootRenewalBank, tvRenewalBankDesc
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
