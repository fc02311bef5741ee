/*
 * Binds the item_super_vip_left_bar layout: a RelativeLayout root containing a required TextView
 * and a required plain View. The inflate methods create the views from the resource and pass the
 * root to bind. bind finds both children by ID and returns a holder with final fields, or throws a
 * NullPointerException naming whichever ID it failed to find first. Showing or hiding
 * viewActiveBar and setting the label are left to the caller.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class ItemSuperVipLeftBarBinding implements ViewBinding {
    /**
     * Private; getRoot returns it typed as RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView tvLeftBarItem;

    /**
     * Typed as plain View, so any view class at this ID satisfies the lookup; only a missing ID
     * fails.
     */
    @NonNull
    public final View viewActiveBar;

    private ItemSuperVipLeftBarBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvLeftBarItem,
                                       @NonNull View viewActiveBar) {
        this.rootView = rootView;
        this.tvLeftBarItem = tvLeftBarItem;
        this.viewActiveBar = viewActiveBar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSuperVipLeftBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root gets no LayoutParams from its XML layout_ attributes and
        // is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSuperVipLeftBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // attachToRoot is false, and attachment happens via addView, which throws a
        // NullPointerException if attachToParent is true while parent is null.
        View root = inflater.inflate(R.layout.item_super_vip_left_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSuperVipLeftBarBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId:
        {
            id = R.id.tvLeftBarItem;
            TextView tvLeftBarItem = ViewBindings.findChildViewById(rootView, id);
            if (tvLeftBarItem == null) {
                break missingId;
            }

            id = R.id.viewActiveBar;
            View viewActiveBar = ViewBindings.findChildViewById(rootView, id);
            if (viewActiveBar == null) {
                break missingId;
            }

            // Reached only if both children exist. The root must be a RelativeLayout or the cast
            // throws ClassCastException.
            return new ItemSuperVipLeftBarBinding((RelativeLayout) rootView, tvLeftBarItem, viewActiveBar);
        }
        // id identifies the failed lookup. If both children are missing, only tvLeftBarItem is
        // named, because it is checked first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
