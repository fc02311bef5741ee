/*
 * Binds the item_speed_zone_time layout: a FrameLayout root containing one LinearLayout and four
 * TextViews, all required. The inflate methods create the views from the resource and hand the
 * root to bind. bind resolves each child by ID in a fixed order and packs them into an immutable
 * holder, or throws a NullPointerException naming the first child it could not find. The holder
 * does no formatting or data work; callers write into its fields after binding.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class ItemSpeedZoneTimeBinding implements ViewBinding {
    /**
     * Private so callers go through getRoot, which exposes it as FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout llTimeRoot;

    @NonNull
    public final TextView tvTimeAvgPrice;

    @NonNull
    public final TextView tvTimeDays;

    @NonNull
    public final TextView tvTimeDiscount;

    @NonNull
    public final TextView tvTimePrice;

    private ItemSpeedZoneTimeBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout llTimeRoot,
                                     @NonNull TextView tvTimeAvgPrice, @NonNull TextView tvTimeDays,
                                     @NonNull TextView tvTimeDiscount, @NonNull TextView tvTimePrice) {
        this.rootView = rootView;
        this.llTimeRoot = llTimeRoot;
        this.tvTimeAvgPrice = tvTimeAvgPrice;
        this.tvTimeDays = tvTimeDays;
        this.tvTimeDiscount = tvTimeDiscount;
        this.tvTimePrice = tvTimePrice;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSpeedZoneTimeBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent. The root's XML layout_ attributes produce no
        // LayoutParams, and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSpeedZoneTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // The parent is used only for LayoutParams because attachToRoot is false. The explicit
        // addView that follows throws a NullPointerException if attachToParent is true and parent
        // is null.
        View root = inflater.inflate(R.layout.item_speed_zone_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSpeedZoneTimeBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId:
        {
            // If both llTimeRoot and a later child are absent, only llTimeRoot is reported,
            // because the first null breaks out of the block.
            id = R.id.llTimeRoot;
            LinearLayout llTimeRoot = ViewBindings.findChildViewById(rootView, id);
            if (llTimeRoot == null) {
                break missingId;
            }

            id = R.id.tvTimeAvgPrice;
            TextView tvTimeAvgPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeAvgPrice == null) {
                break missingId;
            }

            id = R.id.tvTimeDays;
            TextView tvTimeDays = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeDays == null) {
                break missingId;
            }

            id = R.id.tvTimeDiscount;
            TextView tvTimeDiscount = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeDiscount == null) {
                break missingId;
            }

            id = R.id.tvTimePrice;
            TextView tvTimePrice = ViewBindings.findChildViewById(rootView, id);
            if (tvTimePrice == null) {
                break missingId;
            }

            // Only reached after all five lookups succeed. A root that is not a FrameLayout raises
            // ClassCastException here.
            return new ItemSpeedZoneTimeBinding((FrameLayout) rootView, llTimeRoot, tvTimeAvgPrice, tvTimeDays,
                    tvTimeDiscount, tvTimePrice);
        }
        // id holds the ID of the lookup that returned null. For instance, a missing tvTimeDiscount
        // yields a message ending in a name of the form package:id/tvTimeDiscount.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
