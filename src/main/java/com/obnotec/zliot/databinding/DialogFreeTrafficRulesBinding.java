/*
 * Wraps the small dialog_free_traffic_rules layout: a BorderLinearLayout root holding a confirm
 * container, a ScrollView and a web view. The inflate overloads build the tree and pass its root
 * to bind. bind resolves the three children by id in order, throws on the first missing one, and
 * then builds the binding with the root cast to BorderLinearLayout.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;
import com.tencent.smtt.sdk.WebView;

public final class DialogFreeTrafficRulesBinding implements ViewBinding {
    @NonNull
    private final BorderLinearLayout rootView;

    /**
     * A LinearLayout rather than a Button, so any click handling set through this field acts on
     * the whole container.
     */
    @NonNull
    public final LinearLayout btnConfirm;

    @NonNull
    public final ScrollView svRules;

    /**
     * The web view class from the com.tencent.smtt.sdk package, not android.webkit.WebView; a
     * layout entry of the platform class with this id would fail the cast in bind.
     */
    @NonNull
    public final WebView wvContent;

    /**
     * Only bind calls this, passing the children in field order after the root.
     */
    private DialogFreeTrafficRulesBinding(@NonNull BorderLinearLayout rootView, @NonNull LinearLayout btnConfirm,
            @NonNull ScrollView svRules, @NonNull WebView wvContent) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.svRules = svRules;
        this.wvContent = wvContent;
    }

    @Override
    @NonNull
    public BorderLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFreeTrafficRulesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFreeTrafficRulesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false so that bind gets the layout root; with attachToParent
        // true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.dialog_free_traffic_rules, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFreeTrafficRulesBinding bind(@NonNull View rootView) {
        // Any missing view breaks out of the block; id then names the view that was not found.
        int id;
        missingId: {
            id = R.id.btnConfirm;
            LinearLayout btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.svRules;
            ScrollView svRules = ViewBindings.findChildViewById(rootView, id);
            if (svRules == null) {
                break missingId;
            }

            id = R.id.wvContent;
            // The cast to the SDK WebView type happens at this assignment, so a class mismatch
            // throws ClassCastException here, not the missing-view error.
            WebView wvContent = ViewBindings.findChildViewById(rootView, id);
            if (wvContent == null) {
                break missingId;
            }

            // The root cast runs only after all three children were found, so a root of another
            // class is reported last.
            return new DialogFreeTrafficRulesBinding((BorderLinearLayout) rootView, btnConfirm, svRules, wvContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
