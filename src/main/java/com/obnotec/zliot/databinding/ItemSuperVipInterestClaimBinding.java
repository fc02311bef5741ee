/*
 * Binds the item_super_vip_interest_claim layout: a LinearLayout root holding two TextViews, an
 * ImageView and a ShadowLayout, all required. The inflate methods create the views from the
 * resource and always finish in bind. bind resolves the children by ID in declaration order and
 * returns an immutable holder, or throws a NullPointerException naming the first ID with no
 * matching view. btnClaim is held as a TextView with no listener attached here, so click handling
 * belongs to the caller.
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

import net.orandja.shadowlayout.ShadowLayout;

public final class ItemSuperVipInterestClaimBinding implements ViewBinding {
    /**
     * Private; callers reach it only through getRoot, typed as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnClaim;

    @NonNull
    public final ImageView ivIcon;

    /**
     * Held as the ShadowLayout type, so a plain FrameLayout or other class at this ID causes
     * ClassCastException in bind rather than a missing-view error.
     */
    @NonNull
    public final ShadowLayout slClaimGlow;

    @NonNull
    public final TextView tvName;

    private ItemSuperVipInterestClaimBinding(@NonNull LinearLayout rootView, @NonNull TextView btnClaim,
                                             @NonNull ImageView ivIcon, @NonNull ShadowLayout slClaimGlow,
                                             @NonNull TextView tvName) {
        this.rootView = rootView;
        this.btnClaim = btnClaim;
        this.ivIcon = ivIcon;
        this.slClaimGlow = slClaimGlow;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSuperVipInterestClaimBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is neither attached nor given LayoutParams from its XML layout_
        // attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSuperVipInterestClaimBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                           boolean attachToParent) {
        // Inflation never attaches; addView does so afterwards when asked, which throws if parent
        // is null. This keeps bind's argument the inflated root itself.
        View root = inflater.inflate(R.layout.item_super_vip_interest_claim, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSuperVipInterestClaimBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId:
        {
            // The order of these lookups decides which ID is reported: if btnClaim is absent,
            // nothing after it is checked.
            id = R.id.btnClaim;
            TextView btnClaim = ViewBindings.findChildViewById(rootView, id);
            if (btnClaim == null) {
                break missingId;
            }

            id = R.id.ivIcon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.slClaimGlow;
            ShadowLayout slClaimGlow = ViewBindings.findChildViewById(rootView, id);
            if (slClaimGlow == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // Only reached when all four children exist. The root cast throws ClassCastException
            // if the layout's top element is not a LinearLayout.
            return new ItemSuperVipInterestClaimBinding((LinearLayout) rootView, btnClaim, ivIcon, slClaimGlow,
                    tvName);
        }
        // id was last set to the lookup that failed, so the message names it, e.g. a missing
        // slClaimGlow yields a name ending in id/slClaimGlow.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
