/*
 * Binds the super VIP success screen's layout to typed view references. inflate builds the tree
 * from R.layout.activity_super_vip_success, and bind resolves six required child views by id
 * before the private constructor stores them with the root. A missing view stops construction with
 * a NullPointerException naming its resource, so a returned binding has every field set. The
 * instance holds only final references.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.TitleBar;
import com.obnotec.zliot.widget.text.BorderTextView;

/**
 * ActivitySuperVipSuccessBinding - ViewBinding
 * 超级会员开通成功页
 */
public final class ActivitySuperVipSuccessBinding implements ViewBinding {
    /**
     * 根布局
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * 查看订单按钮
     */
    @NonNull
    public final BorderTextView btnOrderDetail;
    /**
     * 返回首页按钮
     */
    @NonNull
    public final TextView btnToHome;
    /**
     * 商品推荐区
     */
    @NonNull
    public final LinearLayout layoutRecommend;
    /**
     * 推荐商品列表
     */
    @NonNull
    public final RecyclerView rvGoods;
    /**
     * 自定义标题栏
     */
    @NonNull
    public final TitleBar titleBar;
    /**
     * 推荐区标题
     */
    @NonNull
    public final TextView tvRecommendTitle;

    /**
     * Reachable only from bind, which has already checked each argument, so no null checks are
     * repeated here.
     */
    private ActivitySuperVipSuccessBinding(@NonNull LinearLayout rootView, @NonNull BorderTextView btnOrderDetail,
            @NonNull TextView btnToHome, @NonNull LinearLayout layoutRecommend, @NonNull RecyclerView rvGoods,
            @NonNull TitleBar titleBar, @NonNull TextView tvRecommendTitle) {
        this.rootView = rootView;
        this.btnOrderDetail = btnOrderDetail;
        this.btnToHome = btnToHome;
        this.layoutRecommend = layoutRecommend;
        this.rvGoods = rvGoods;
        this.titleBar = titleBar;
        this.tvRecommendTitle = tvRecommendTitle;
    }

    /**
     * Returns the LinearLayout root that bind cast and stored.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySuperVipSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySuperVipSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only lets the inflater create layout params for the root; attaching is done
        // separately below, so bind checks the detached tree first.
        View root = inflater.inflate(R.layout.activity_super_vip_success, parent, false);
        // The parent is dereferenced here, so it must not be null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Ids are checked in the order btnOrderDetail, btnToHome, layoutRecommend, rvGoods, titleBar,
     * tvRecommendTitle. Example: with rvGoods and titleBar both missing, the message names
     * rvGoods.
     */
    @NonNull
    public static ActivitySuperVipSuccessBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.btnOrderDetail;
            // Null means no view with this id below rootView; a view of another class under the id
            // fails the cast to BorderTextView instead.
            BorderTextView btnOrderDetail = ViewBindings.findChildViewById(rootView, id);
            if (btnOrderDetail == null) {
                break missingId;
            }

            id = R.id.btnToHome;
            TextView btnToHome = ViewBindings.findChildViewById(rootView, id);
            if (btnToHome == null) {
                break missingId;
            }

            id = R.id.layoutRecommend;
            LinearLayout layoutRecommend = ViewBindings.findChildViewById(rootView, id);
            if (layoutRecommend == null) {
                break missingId;
            }

            id = R.id.rvGoods;
            RecyclerView rvGoods = ViewBindings.findChildViewById(rootView, id);
            if (rvGoods == null) {
                break missingId;
            }

            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tvRecommendTitle;
            TextView tvRecommendTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvRecommendTitle == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast to succeed.
            return new ActivitySuperVipSuccessBinding((LinearLayout) rootView, btnOrderDetail, btnToHome,
                    layoutRecommend, rvGoods, titleBar, tvRecommendTitle);
        }
        // Only reached after a break, while id still holds the failing lookup's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
