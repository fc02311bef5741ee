/*
 * Wraps the view tree of the dialog_free_traffic_popup layout, exposing its buttons, images,
 * containers and texts as final fields. The inflate overloads build the tree from that layout and
 * pass the root to bind, which resolves each child by id in a fixed order. It throws on the first
 * missing id, or otherwise gives every reference to the private constructor. The RelativeLayout
 * root appears both as getRoot and as rlOverlay, since bind assigns the root object to that field
 * instead of looking it up.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class DialogFreeTrafficPopupBinding implements ViewBinding {
    /**
     * Same object as rlOverlay; both come from casting the view passed to bind.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView btnConfirm;

    /**
     * Typed as ConstraintLayout, so the layout must use that class or a subclass for this id.
     */
    @NonNull
    public final ConstraintLayout clPopupContent;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final ImageView ivTitle;

    @NonNull
    public final LinearLayout llDeviceSelector;

    @NonNull
    public final LinearLayout llPopupContainer;

    /**
     * The root itself, not a separate child, so changes made through rlOverlay and through
     * getRoot() affect the same view.
     */
    @NonNull
    public final RelativeLayout rlOverlay;

    @NonNull
    public final TextView tvComboName;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvTips;

    /**
     * Only bind calls this. Its argument order must match that call, because several neighbouring
     * parameters share a type, such as two TextViews, three ImageViews and two LinearLayouts, and
     * a swap would compile.
     */
    private DialogFreeTrafficPopupBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnCancel,
            @NonNull TextView btnConfirm, @NonNull ConstraintLayout clPopupContent, @NonNull ImageView ivClose,
            @NonNull ImageView ivIcon, @NonNull ImageView ivTitle, @NonNull LinearLayout llDeviceSelector,
            @NonNull LinearLayout llPopupContainer, @NonNull RelativeLayout rlOverlay, @NonNull TextView tvComboName,
            @NonNull TextView tvDeviceName, @NonNull TextView tvTips) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.clPopupContent = clPopupContent;
        this.ivClose = ivClose;
        this.ivIcon = ivIcon;
        this.ivTitle = ivTitle;
        this.llDeviceSelector = llDeviceSelector;
        this.llPopupContainer = llPopupContainer;
        this.rlOverlay = rlOverlay;
        this.tvComboName = tvComboName;
        this.tvDeviceName = tvDeviceName;
        this.tvTips = tvTips;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFreeTrafficPopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFreeTrafficPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false so that bind receives the layout root rather than parent.
        // The parent, if any, only supplies layout params, and attaching with attachToParent true
        // needs it to be non-null.
        View root = inflater.inflate(R.layout.dialog_free_traffic_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFreeTrafficPopupBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block; id then names the view that was not found.
        int id;
        missingId: {
            id = R.id.btnCancel;
            // findChildViewById searches only beneath rootView, and the cast to TextView happens
            // at this assignment.
            TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btnConfirm;
            TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.clPopupContent;
            ConstraintLayout clPopupContent = ViewBindings.findChildViewById(rootView, id);
            if (clPopupContent == null) {
                break missingId;
            }

            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.ivIcon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.ivTitle;
            ImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
            if (ivTitle == null) {
                break missingId;
            }

            id = R.id.llDeviceSelector;
            LinearLayout llDeviceSelector = ViewBindings.findChildViewById(rootView, id);
            if (llDeviceSelector == null) {
                break missingId;
            }

            id = R.id.llPopupContainer;
            LinearLayout llPopupContainer = ViewBindings.findChildViewById(rootView, id);
            if (llPopupContainer == null) {
                break missingId;
            }

            // Taken by cast because the child search never returns the root itself. This step
            // leaves id unchanged, and a wrong root type throws ClassCastException here, before
            // the remaining three lookups.
            RelativeLayout rlOverlay = (RelativeLayout) rootView;

            id = R.id.tvComboName;
            TextView tvComboName = ViewBindings.findChildViewById(rootView, id);
            if (tvComboName == null) {
                break missingId;
            }

            id = R.id.tvDeviceName;
            TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceName == null) {
                break missingId;
            }

            id = R.id.tvTips;
            TextView tvTips = ViewBindings.findChildViewById(rootView, id);
            if (tvTips == null) {
                break missingId;
            }

            // The root is cast again here; the step above has already checked that it is a
            // RelativeLayout.
            return new DialogFreeTrafficPopupBinding((RelativeLayout) rootView, btnCancel, btnConfirm, clPopupContent,
                    ivClose, ivIcon, ivTitle, llDeviceSelector, llPopupContainer, rlOverlay, tvComboName, tvDeviceName,
                    tvTips);
        }
        // Gives a name of the form package:id/entry, so the message points at the layout entry,
        // for example one ending in id/tvTips.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
