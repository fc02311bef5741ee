/*
 * Wraps the dialog_gps_location layout, whose BorderLinearLayout root holds a single TextView. The
 * inflate overloads build the tree and pass the root to bind, which finds that one child, throws
 * when it is absent, and otherwise builds the binding.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

public final class DialogGpsLocationBinding implements ViewBinding {
    @NonNull
    private final BorderLinearLayout rootView;

    @NonNull
    public final TextView btnOpenGps;

    private DialogGpsLocationBinding(@NonNull BorderLinearLayout rootView, @NonNull TextView btnOpenGps) {
        this.rootView = rootView;
        this.btnOpenGps = btnOpenGps;
    }

    @Override
    @NonNull
    public BorderLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogGpsLocationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogGpsLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_gps_location, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogGpsLocationBinding bind(@NonNull View rootView) {
        // The resource id is written btn_open_gps while the field is btnOpenGps; the lookup
        // depends only on the id.
        int id = R.id.btn_open_gps;
        TextView btnOpenGps = ViewBindings.findChildViewById(rootView, id);
        // With just one lookup there is no labeled block; the missing-view error is raised in
        // place, with the id turned into its package:id/entry name.
        if (btnOpenGps == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root cast comes after the child lookup, so a root that is not a BorderLinearLayout
        // throws ClassCastException only once btn_open_gps was found.
        return new DialogGpsLocationBinding((BorderLinearLayout) rootView, btnOpenGps);
    }
}
