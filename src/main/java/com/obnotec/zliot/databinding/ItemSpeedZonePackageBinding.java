/*
 * Binds the item_speed_zone_package layout, whose FrameLayout root holds ten required children:
 * two FrameLayouts, two ImageViews, a LinearLayout and five TextViews. The inflate methods turn
 * the resource into views and always finish in bind. bind looks up the children in declaration
 * order and either returns a holder with every field set or throws, naming the first absent ID.
 * The holder only keeps references; it sets no text, images or listeners, so callers fill the
 * views after binding.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class ItemSpeedZonePackageBinding implements ViewBinding {
    /**
     * Kept private; getRoot returns it typed as FrameLayout, matching the cast in bind.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout flPackageHelp;

    @NonNull
    public final ImageView ivPackageHelp;

    @NonNull
    public final ImageView ivPackageIcon;

    @NonNull
    public final LinearLayout llPackageRoot;

    /**
     * Typed as FrameLayout. bind assigns the looked-up view to a FrameLayout variable, so a view
     * of another class at this ID fails with ClassCastException instead of the missing-view
     * message.
     */
    @NonNull
    public final FrameLayout llPackageSelected;

    @NonNull
    public final TextView tvPackageLinePrice;

    @NonNull
    public final TextView tvPackageName;

    @NonNull
    public final TextView tvPackagePrice;

    @NonNull
    public final TextView tvPackageSubname;

    @NonNull
    public final TextView tvPackageTag;

    private ItemSpeedZonePackageBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flPackageHelp,
                                        @NonNull ImageView ivPackageHelp, @NonNull ImageView ivPackageIcon,
                                        @NonNull LinearLayout llPackageRoot,
                                        @NonNull FrameLayout llPackageSelected,
                                        @NonNull TextView tvPackageLinePrice, @NonNull TextView tvPackageName,
                                        @NonNull TextView tvPackagePrice, @NonNull TextView tvPackageSubname,
                                        @NonNull TextView tvPackageTag) {
        this.rootView = rootView;
        this.flPackageHelp = flPackageHelp;
        this.ivPackageHelp = ivPackageHelp;
        this.ivPackageIcon = ivPackageIcon;
        this.llPackageRoot = llPackageRoot;
        this.llPackageSelected = llPackageSelected;
        this.tvPackageLinePrice = tvPackageLinePrice;
        this.tvPackageName = tvPackageName;
        this.tvPackagePrice = tvPackagePrice;
        this.tvPackageSubname = tvPackageSubname;
        this.tvPackageTag = tvPackageTag;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSpeedZonePackageBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false. The inflated root therefore gets no LayoutParams from
        // its XML layout_ attributes and stays detached until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSpeedZonePackageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // Always inflates with attachToRoot false and adds the view afterwards, so the same bind
        // path runs whether or not the view is attached. A true flag with a null parent throws a
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.item_speed_zone_package, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSpeedZonePackageBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId:
        {
            // Lookups run in field order, so when several IDs are absent the exception names the
            // earliest one. For example, if only tvPackageTag is missing, all nine earlier lookups
            // succeed before the final break.
            id = R.id.flPackageHelp;
            FrameLayout flPackageHelp = ViewBindings.findChildViewById(rootView, id);
            if (flPackageHelp == null) {
                break missingId;
            }

            id = R.id.ivPackageHelp;
            ImageView ivPackageHelp = ViewBindings.findChildViewById(rootView, id);
            if (ivPackageHelp == null) {
                break missingId;
            }

            id = R.id.ivPackageIcon;
            ImageView ivPackageIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivPackageIcon == null) {
                break missingId;
            }

            id = R.id.llPackageRoot;
            LinearLayout llPackageRoot = ViewBindings.findChildViewById(rootView, id);
            if (llPackageRoot == null) {
                break missingId;
            }

            id = R.id.llPackageSelected;
            FrameLayout llPackageSelected = ViewBindings.findChildViewById(rootView, id);
            if (llPackageSelected == null) {
                break missingId;
            }

            id = R.id.tvPackageLinePrice;
            TextView tvPackageLinePrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPackageLinePrice == null) {
                break missingId;
            }

            id = R.id.tvPackageName;
            TextView tvPackageName = ViewBindings.findChildViewById(rootView, id);
            if (tvPackageName == null) {
                break missingId;
            }

            id = R.id.tvPackagePrice;
            TextView tvPackagePrice = ViewBindings.findChildViewById(rootView, id);
            if (tvPackagePrice == null) {
                break missingId;
            }

            id = R.id.tvPackageSubname;
            TextView tvPackageSubname = ViewBindings.findChildViewById(rootView, id);
            if (tvPackageSubname == null) {
                break missingId;
            }

            id = R.id.tvPackageTag;
            TextView tvPackageTag = ViewBindings.findChildViewById(rootView, id);
            if (tvPackageTag == null) {
                break missingId;
            }

            // Reached only when all ten lookups found a view. The root cast throws
            // ClassCastException if the layout's top element is not a FrameLayout.
            return new ItemSpeedZonePackageBinding((FrameLayout) rootView, flPackageHelp, ivPackageHelp,
                    ivPackageIcon, llPackageRoot, llPackageSelected, tvPackageLinePrice, tvPackageName,
                    tvPackagePrice, tvPackageSubname, tvPackageTag);
        }
        // The break leaves id set to the failed lookup, and getResourceName turns it into a
        // package:id/entry string for the message. It throws Resources.NotFoundException if the ID
        // is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
