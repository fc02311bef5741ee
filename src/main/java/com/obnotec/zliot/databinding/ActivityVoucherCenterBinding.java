/*
 * Wraps the voucher center screen's layout, whose root FrameLayout is also the fragment container,
 * so no child lookup is done. inflate builds the tree from R.layout.activity_voucher_center and
 * bind casts that root.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obnotec.zliot.R;

/**
 * ActivityVoucherCenterBinding - ViewBinding
 * 优惠券中心页面容器
 */
public final class ActivityVoucherCenterBinding implements ViewBinding {
    /**
     * 根布局
     */
    @NonNull
    private final FrameLayout rootView;
    /**
     * 优惠券中心 Fragment 容器
     */
    @NonNull
    public final FrameLayout fragmentContainer;

    /**
     * bind passes the same FrameLayout for both parameters.
     */
    private ActivityVoucherCenterBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVoucherCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVoucherCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params; attaching happens below, and only when asked.
        View root = inflater.inflate(R.layout.activity_voucher_center, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVoucherCenterBinding bind(@NonNull View rootView) {
        // Casting null never throws in Java, so without this guard a null root would yield a
        // binding whose fields are null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a FrameLayout fails here with ClassCastException.
        return new ActivityVoucherCenterBinding((FrameLayout) rootView, (FrameLayout) rootView);
    }
}
