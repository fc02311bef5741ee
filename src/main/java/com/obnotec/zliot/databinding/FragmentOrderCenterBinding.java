/*
 * Binds the views of the order-center layout into one holder whose public final fields each point
 * at one child view. The two inflate overloads inflate the layout and pass its root to bind. bind
 * looks up eighteen child views by ID in a fixed order and builds the holder only when every one
 * is found. The first view that is absent stops the lookup with a NullPointerException naming that
 * view's resource. After construction the holder never changes, and getRoot returns the root that
 * bind cast to LinearLayout.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

public final class FragmentOrderCenterBinding implements ViewBinding {
    /**
     * Root of the inflated layout as cast in bind; getRoot returns it and the eighteen public
     * fields are its descendants.
     */
    private final LinearLayout rootView;

    /**
     * The four indicator fields are typed as plain View, so bind accepts any view class carrying
     * these IDs.
     */
    @NonNull
    public final View indicatorBalance;

    @NonNull
    public final View indicatorFlow;

    @NonNull
    public final View indicatorMember;

    @NonNull
    public final View indicatorSpeed;

    @NonNull
    public final ImageView ivBack;

    /**
     * Typed as RelativeLayout, so if the layout gives this ID to another view class, the
     * assignment in bind throws ClassCastException rather than the missing-view exception.
     */
    @NonNull
    public final RelativeLayout llEmpty;

    @NonNull
    public final LinearLayout llLoading;

    @NonNull
    public final LinearLayout llTabWrap;

    @NonNull
    public final RecyclerView rvOrderList;

    @NonNull
    public final LinearLayout tabBalance;

    @NonNull
    public final LinearLayout tabFlow;

    @NonNull
    public final LinearLayout tabMember;

    @NonNull
    public final LinearLayout tabSpeed;

    @NonNull
    public final TextView tvRefund;

    @NonNull
    public final TextView tvTabBalance;

    @NonNull
    public final TextView tvTabFlow;

    @NonNull
    public final TextView tvTabMember;

    @NonNull
    public final TextView tvTabSpeed;

    /**
     * Private, so bind is the only way to create an instance, and it calls this only after every
     * lookup returned non-null.
     */
    private FragmentOrderCenterBinding(@NonNull LinearLayout rootView, @NonNull View indicatorBalance,
            @NonNull View indicatorFlow, @NonNull View indicatorMember, @NonNull View indicatorSpeed,
            @NonNull ImageView ivBack, @NonNull RelativeLayout llEmpty, @NonNull LinearLayout llLoading,
            @NonNull LinearLayout llTabWrap, @NonNull RecyclerView rvOrderList, @NonNull LinearLayout tabBalance,
            @NonNull LinearLayout tabFlow, @NonNull LinearLayout tabMember, @NonNull LinearLayout tabSpeed,
            @NonNull TextView tvRefund, @NonNull TextView tvTabBalance, @NonNull TextView tvTabFlow,
            @NonNull TextView tvTabMember, @NonNull TextView tvTabSpeed) {
        this.rootView = rootView;
        this.indicatorBalance = indicatorBalance;
        this.indicatorFlow = indicatorFlow;
        this.indicatorMember = indicatorMember;
        this.indicatorSpeed = indicatorSpeed;
        this.ivBack = ivBack;
        this.llEmpty = llEmpty;
        this.llLoading = llLoading;
        this.llTabWrap = llTabWrap;
        this.rvOrderList = rvOrderList;
        this.tabBalance = tabBalance;
        this.tabFlow = tabFlow;
        this.tabMember = tabMember;
        this.tabSpeed = tabSpeed;
        this.tvRefund = tvRefund;
        this.tvTabBalance = tvTabBalance;
        this.tvTabFlow = tvTabFlow;
        this.tvTabMember = tvTabMember;
        this.tvTabSpeed = tvTabSpeed;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentOrderCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentOrderCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attach set to false, so the returned view is the layout root itself
        // and not the parent, which is what bind expects; a non-null parent still supplies layout
        // params.
        View root = inflater.inflate(R.layout.fragment_order_center, parent, false);
        // When attachToParent is true the parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs only after the optional attach, so a missing view throws with the root
        // already added to the parent.
        return bind(root);
    }

    @NonNull
    public static FragmentOrderCenterBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so after a break it still names the view that
        // was not found.
        int id;
        // A break from this labeled block skips the constructor call and jumps to the exception
        // code below.
        missingId:
        {
            // Lookups run in this fixed order; when several views are missing, only the first in
            // this order is reported.
            id = R.id.indicator_balance;
            View indicatorBalance = ViewBindings.findChildViewById(rootView, id);
            if (indicatorBalance == null) {
                break missingId;
            }

            id = R.id.indicator_flow;
            View indicatorFlow = ViewBindings.findChildViewById(rootView, id);
            if (indicatorFlow == null) {
                break missingId;
            }

            id = R.id.indicator_member;
            View indicatorMember = ViewBindings.findChildViewById(rootView, id);
            if (indicatorMember == null) {
                break missingId;
            }

            id = R.id.indicator_speed;
            View indicatorSpeed = ViewBindings.findChildViewById(rootView, id);
            if (indicatorSpeed == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ll_empty;
            RelativeLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
            if (llEmpty == null) {
                break missingId;
            }

            id = R.id.ll_loading;
            LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
            if (llLoading == null) {
                break missingId;
            }

            id = R.id.ll_tab_wrap;
            LinearLayout llTabWrap = ViewBindings.findChildViewById(rootView, id);
            if (llTabWrap == null) {
                break missingId;
            }

            id = R.id.rv_order_list;
            RecyclerView rvOrderList = ViewBindings.findChildViewById(rootView, id);
            if (rvOrderList == null) {
                break missingId;
            }

            id = R.id.tab_balance;
            LinearLayout tabBalance = ViewBindings.findChildViewById(rootView, id);
            if (tabBalance == null) {
                break missingId;
            }

            id = R.id.tab_flow;
            LinearLayout tabFlow = ViewBindings.findChildViewById(rootView, id);
            if (tabFlow == null) {
                break missingId;
            }

            id = R.id.tab_member;
            LinearLayout tabMember = ViewBindings.findChildViewById(rootView, id);
            if (tabMember == null) {
                break missingId;
            }

            id = R.id.tab_speed;
            LinearLayout tabSpeed = ViewBindings.findChildViewById(rootView, id);
            if (tabSpeed == null) {
                break missingId;
            }

            id = R.id.tv_refund;
            TextView tvRefund = ViewBindings.findChildViewById(rootView, id);
            if (tvRefund == null) {
                break missingId;
            }

            id = R.id.tv_tab_balance;
            TextView tvTabBalance = ViewBindings.findChildViewById(rootView, id);
            if (tvTabBalance == null) {
                break missingId;
            }

            id = R.id.tv_tab_flow;
            TextView tvTabFlow = ViewBindings.findChildViewById(rootView, id);
            if (tvTabFlow == null) {
                break missingId;
            }

            id = R.id.tv_tab_member;
            TextView tvTabMember = ViewBindings.findChildViewById(rootView, id);
            if (tvTabMember == null) {
                break missingId;
            }

            id = R.id.tv_tab_speed;
            TextView tvTabSpeed = ViewBindings.findChildViewById(rootView, id);
            if (tvTabSpeed == null) {
                break missingId;
            }

            // The root must itself be a LinearLayout; any other class throws ClassCastException
            // here even when all eighteen children were found.
            return new FragmentOrderCenterBinding((LinearLayout) rootView, indicatorBalance, indicatorFlow,
                    indicatorMember, indicatorSpeed, ivBack, llEmpty, llLoading, llTabWrap, rvOrderList, tabBalance,
                    tabFlow, tabMember, tabSpeed, tvRefund, tvTabBalance, tvTabFlow, tvTabMember, tvTabSpeed);
        }
        // Turns the saved ID into its full resource name; for example, if only tv_refund is
        // missing, id still holds R.id.tv_refund and the message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
