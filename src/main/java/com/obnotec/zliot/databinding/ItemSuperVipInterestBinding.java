/*
 * Binds the item_super_vip_interest layout: a LinearLayout root with two ImageViews and two
 * TextViews, all required. The inflate methods build the tree from the resource and pass its root
 * to bind. bind looks up each child by ID in order and either returns a holder with every field
 * set or throws a NullPointerException naming the first missing ID. The holder assigns no content;
 * callers populate the icon, arrow and texts after binding.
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

public final class ItemSuperVipInterestBinding implements ViewBinding {
    /**
     * Private root, returned by getRoot typed as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivArrow;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvSubName;

    private ItemSuperVipInterestBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivArrow,
                                        @NonNull ImageView ivIcon, @NonNull TextView tvName,
                                        @NonNull TextView tvSubName) {
        this.rootView = rootView;
        this.ivArrow = ivArrow;
        this.ivIcon = ivIcon;
        this.tvName = tvName;
        this.tvSubName = tvSubName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSuperVipInterestBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root gets no LayoutParams from its XML layout_ attributes and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSuperVipInterestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // attachToRoot is false, and addView performs the attach, so bind always receives the
        // inflated root. A true flag with a null parent throws a NullPointerException at addView.
        View root = inflater.inflate(R.layout.item_super_vip_interest, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSuperVipInterestBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId:
        {
            // ivArrow is checked first, so if it and any later child are both absent, only ivArrow
            // appears in the error.
            id = R.id.ivArrow;
            ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivArrow == null) {
                break missingId;
            }

            id = R.id.ivIcon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvSubName;
            TextView tvSubName = ViewBindings.findChildViewById(rootView, id);
            if (tvSubName == null) {
                break missingId;
            }

            // Reached only once all four lookups succeeded. The root must be a LinearLayout, or
            // ClassCastException is thrown.
            return new ItemSuperVipInterestBinding((LinearLayout) rootView, ivArrow, ivIcon, tvName, tvSubName);
        }
        // id holds the failed lookup's ID, and getResourceName makes it readable, e.g. a name
        // ending in id/tvSubName. An ID unknown to the resources would throw
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
