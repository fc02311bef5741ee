/*
 * Binds the item_sms_tip layout. The inflate methods build the view tree from that resource and
 * pass its root to bind. bind finds three required children under a LinearLayout root and stores
 * them, with the root, in one holder whose fields cannot be reassigned. Whether a caller inflates
 * fresh views or binds a root it already has, a missing child ends in a NullPointerException that
 * names the resource, so any instance returned has every field set.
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
import com.obnotec.zliot.weiget.IconTextView;

public final class ItemSmsTipBinding implements ViewBinding {
    /**
     * Kept private and reachable only through getRoot, which returns it typed as LinearLayout
     * rather than the plain View that ViewBinding declares.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final IconTextView tvIcon;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvTitleSub;

    private ItemSmsTipBinding(@NonNull LinearLayout rootView, @NonNull IconTextView tvIcon,
                              @NonNull TextView tvTitle, @NonNull TextView tvTitleSub) {
        this.rootView = rootView;
        this.tvIcon = tvIcon;
        this.tvTitle = tvTitle;
        this.tvTitleSub = tvTitleSub;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSmsTipBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, LayoutInflater does not turn the root's layout_ attributes into
        // LayoutParams, and the view is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSmsTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // attachToRoot is always false here, so parent only supplies layout params. Attaching
        // happens through addView below, which throws a NullPointerException if attachToParent is
        // true while parent is null.
        View root = inflater.inflate(R.layout.item_sms_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSmsTipBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        missingId:
        {
            id = R.id.tv_icon;
            IconTextView tvIcon = ViewBindings.findChildViewById(rootView, id);
            if (tvIcon == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_title_sub;
            TextView tvTitleSub = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleSub == null) {
                break missingId;
            }

            // The cast assumes the layout's top element is a LinearLayout. Any other root class
            // throws ClassCastException here rather than the missing-view error.
            return new ItemSmsTipBinding((LinearLayout) rootView, tvIcon, tvTitle, tvTitleSub);
        }
        // id still holds the last ID tried, which is the one that came back null. For example, a
        // missing tv_title produces a message ending in a name of the form package:id/tv_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
