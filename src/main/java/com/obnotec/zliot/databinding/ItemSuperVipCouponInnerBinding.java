/*
 * Binds the item_super_vip_coupon_inner layout: a LinearLayout root with four TextViews and one
 * ShadowLayout from net.orandja.shadowlayout, all required. The inflate methods build the views
 * from the resource and route through bind. bind fetches each child by ID in declaration order and
 * returns a holder with final fields, or throws a NullPointerException naming the first absent ID.
 * btnCouponClaim is a TextView, so callers that make it clickable attach their own listeners; the
 * holder sets none.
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

import net.orandja.shadowlayout.ShadowLayout;

public final class ItemSuperVipCouponInnerBinding implements ViewBinding {
    /**
     * Private root, exposed through getRoot typed as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as TextView, so the lookup accepts any TextView subclass at this ID, and a view of
     * another class fails with ClassCastException in bind.
     */
    @NonNull
    public final TextView btnCouponClaim;

    @NonNull
    public final ShadowLayout slCouponClaimGlow;

    @NonNull
    public final TextView tvCouponName;

    @NonNull
    public final TextView tvCouponPrice;

    @NonNull
    public final TextView tvCouponUnit;

    private ItemSuperVipCouponInnerBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCouponClaim,
                                           @NonNull ShadowLayout slCouponClaimGlow, @NonNull TextView tvCouponName,
                                           @NonNull TextView tvCouponPrice, @NonNull TextView tvCouponUnit) {
        this.rootView = rootView;
        this.btnCouponClaim = btnCouponClaim;
        this.slCouponClaimGlow = slCouponClaimGlow;
        this.tvCouponName = tvCouponName;
        this.tvCouponPrice = tvCouponPrice;
        this.tvCouponUnit = tvCouponUnit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSuperVipCouponInnerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is not attached and its XML layout_ attributes produce
        // no LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSuperVipCouponInnerBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false regardless of the flag, and attachment is done by addView so bind
        // always sees the inflated root itself. A null parent with attachToParent true throws at
        // addView.
        View root = inflater.inflate(R.layout.item_super_vip_coupon_inner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSuperVipCouponInnerBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId:
        {
            id = R.id.btnCouponClaim;
            TextView btnCouponClaim = ViewBindings.findChildViewById(rootView, id);
            if (btnCouponClaim == null) {
                break missingId;
            }

            // The ShadowLayout must be found among the root's descendants like the plain views;
            // its absence is reported the same way.
            id = R.id.slCouponClaimGlow;
            ShadowLayout slCouponClaimGlow = ViewBindings.findChildViewById(rootView, id);
            if (slCouponClaimGlow == null) {
                break missingId;
            }

            id = R.id.tvCouponName;
            TextView tvCouponName = ViewBindings.findChildViewById(rootView, id);
            if (tvCouponName == null) {
                break missingId;
            }

            id = R.id.tvCouponPrice;
            TextView tvCouponPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvCouponPrice == null) {
                break missingId;
            }

            id = R.id.tvCouponUnit;
            TextView tvCouponUnit = ViewBindings.findChildViewById(rootView, id);
            if (tvCouponUnit == null) {
                break missingId;
            }

            // Reached only after all five children were found. The root must be a LinearLayout or
            // the cast throws ClassCastException.
            return new ItemSuperVipCouponInnerBinding((LinearLayout) rootView, btnCouponClaim, slCouponClaimGlow,
                    tvCouponName, tvCouponPrice, tvCouponUnit);
        }
        // id still carries the failed lookup's ID; getResourceName turns it into a
        // package:id/entry name, e.g. one ending in id/tvCouponUnit when only that child is
        // missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
