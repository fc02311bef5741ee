/*
 * Binds the item_super_vip_goods layout, whose root is a ShadowLayout containing one ImageView,
 * one LinearLayout and three TextViews, all required. The inflate methods create the views and
 * always end in bind. bind finds each child by ID in order and wraps them with the root in an
 * immutable holder, or throws a NullPointerException naming the first ID it could not find.
 * Callers receive only references and must fill prices, names and images themselves.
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

public final class ItemSuperVipGoodsBinding implements ViewBinding {
    /**
     * Private; getRoot returns it as ShadowLayout, so callers reach the shadow container's own API
     * without a cast.
     */
    @NonNull
    private final ShadowLayout rootView;

    @NonNull
    public final ImageView ivGoodsLogo;

    @NonNull
    public final LinearLayout layoutDiscountTag;

    @NonNull
    public final TextView tvGoodsLinePrice;

    @NonNull
    public final TextView tvGoodsName;

    @NonNull
    public final TextView tvGoodsPrice;

    private ItemSuperVipGoodsBinding(@NonNull ShadowLayout rootView, @NonNull ImageView ivGoodsLogo,
                                     @NonNull LinearLayout layoutDiscountTag, @NonNull TextView tvGoodsLinePrice,
                                     @NonNull TextView tvGoodsName, @NonNull TextView tvGoodsPrice) {
        this.rootView = rootView;
        this.ivGoodsLogo = ivGoodsLogo;
        this.layoutDiscountTag = layoutDiscountTag;
        this.tvGoodsLinePrice = tvGoodsLinePrice;
        this.tvGoodsName = tvGoodsName;
        this.tvGoodsPrice = tvGoodsPrice;
    }

    @Override
    @NonNull
    public ShadowLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSuperVipGoodsBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root keeps no LayoutParams from its XML layout_ attributes and is
        // not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSuperVipGoodsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Inflates without attaching and then adds the view by hand, so the returned root is
        // always the inflated ShadowLayout. If attachToParent is true and parent is null, addView
        // throws.
        View root = inflater.inflate(R.layout.item_super_vip_goods, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSuperVipGoodsBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId:
        {
            id = R.id.ivGoodsLogo;
            ImageView ivGoodsLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivGoodsLogo == null) {
                break missingId;
            }

            // Typed as LinearLayout, so the view at this ID must be a LinearLayout or a subclass,
            // or the assignment throws ClassCastException.
            id = R.id.layoutDiscountTag;
            LinearLayout layoutDiscountTag = ViewBindings.findChildViewById(rootView, id);
            if (layoutDiscountTag == null) {
                break missingId;
            }

            id = R.id.tvGoodsLinePrice;
            TextView tvGoodsLinePrice = ViewBindings.findChildViewById(rootView, id);
            if (tvGoodsLinePrice == null) {
                break missingId;
            }

            id = R.id.tvGoodsName;
            TextView tvGoodsName = ViewBindings.findChildViewById(rootView, id);
            if (tvGoodsName == null) {
                break missingId;
            }

            id = R.id.tvGoodsPrice;
            TextView tvGoodsPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvGoodsPrice == null) {
                break missingId;
            }

            // Runs only when all five lookups found a view. The cast fails with ClassCastException
            // if the layout's top element is not a ShadowLayout.
            return new ItemSuperVipGoodsBinding((ShadowLayout) rootView, ivGoodsLogo, layoutDiscountTag,
                    tvGoodsLinePrice, tvGoodsName, tvGoodsPrice);
        }
        // id is left at the lookup that returned null, so the message names that child, e.g. one
        // ending in id/tvGoodsPrice when only the price view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
