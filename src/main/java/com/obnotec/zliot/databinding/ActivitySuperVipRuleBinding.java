/*
 * Binds the super VIP rule screen's layout to typed view references. inflate builds the tree from
 * R.layout.activity_super_vip_rule, and bind finds eleven required child views by id and passes
 * them with the root to the private constructor. The pay button area is wrapped in its own
 * LayoutSuperVipPayButtonBinding, so its inner views are reached through payButton. Once built,
 * the object holds only final references and keeps no other state.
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
import com.obnotec.zliot.widget.layout.AutoStatusBarView;
import com.obnotec.zliot.widget.text.GradientTextView;

/**
 * ActivitySuperVipRuleBinding - ViewBinding
 * 超级会员规则页面
 */
public final class ActivitySuperVipRuleBinding implements ViewBinding {
    /**
     * 根布局
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * 返回按钮
     */
    @NonNull
    public final ImageView btnBack;
    /**
     * 规则图标
     */
    @NonNull
    public final ImageView ivRuleIcon;
    /**
     * 标题栏
     */
    @NonNull
    public final LinearLayout layoutTitleBar;
    /**
     * 支付按钮组件
     */
    @NonNull
    public final LayoutSuperVipPayButtonBinding payButton;
    /**
     * 权益标签列表
     */
    @NonNull
    public final RecyclerView rvInterestsTab;
    /**
     * 状态栏占位
     */
    @NonNull
    public final AutoStatusBarView statusBar;
    /**
     * 标题栏内容
     */
    @NonNull
    public final RelativeLayout titleBarContent;
    /**
     * 页面标题
     */
    @NonNull
    public final TextView tvPageTitle;
    /**
     * 规则内容
     */
    @NonNull
    public final TextView tvRuleContent;
    /**
     * 规则名称
     */
    @NonNull
    public final TextView tvRuleName;
    /**
     * 预计节省金额
     */
    @NonNull
    public final GradientTextView tvSaveEstimate;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null; the final fields keep these exact view objects for the binding's lifetime.
     */
    private ActivitySuperVipRuleBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
            @NonNull ImageView ivRuleIcon, @NonNull LinearLayout layoutTitleBar,
            @NonNull LayoutSuperVipPayButtonBinding payButton, @NonNull RecyclerView rvInterestsTab,
            @NonNull AutoStatusBarView statusBar, @NonNull RelativeLayout titleBarContent,
            @NonNull TextView tvPageTitle, @NonNull TextView tvRuleContent, @NonNull TextView tvRuleName,
            @NonNull GradientTextView tvSaveEstimate) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.ivRuleIcon = ivRuleIcon;
        this.layoutTitleBar = layoutTitleBar;
        this.payButton = payButton;
        this.rvInterestsTab = rvInterestsTab;
        this.statusBar = statusBar;
        this.titleBarContent = titleBarContent;
        this.tvPageTitle = tvPageTitle;
        this.tvRuleContent = tvRuleContent;
        this.tvRuleName = tvRuleName;
        this.tvSaveEstimate = tvSaveEstimate;
    }

    /**
     * Returns the LinearLayout that bind received and cast, which is the view to put on screen.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root's own layout_ attributes are not
     * turned into layout params.
     */
    @NonNull
    public static ActivitySuperVipRuleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySuperVipRuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the inflater build layout params for the
        // root from the parent without adding it, so bind checks the detached tree and attaching
        // stays under this method's control.
        View root = inflater.inflate(R.layout.activity_super_vip_rule, parent, false);
        // parent is used directly here, so it must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required view in a fixed order and returns a binding only when all are found;
     * otherwise it throws a NullPointerException naming the first missing id. Example: if both
     * btnBack and tvRuleName are absent, the message names btnBack, because it is checked first.
     */
    @NonNull
    public static ActivitySuperVipRuleBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // id is set before each lookup so that at any break it holds the id that just failed.
            id = R.id.btnBack;
            // findChildViewById searches below rootView and returns null when no view has the id;
            // the result is then cast to the declared type, so a view of another class under this
            // id fails with ClassCastException instead.
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.ivRuleIcon;
            ImageView ivRuleIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivRuleIcon == null) {
                break missingId;
            }

            id = R.id.layoutTitleBar;
            LinearLayout layoutTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (layoutTitleBar == null) {
                break missingId;
            }

            // The included pay button layout is looked up as a plain View because only its root is
            // needed here.
            id = R.id.payButton;
            View payButton = ViewBindings.findChildViewById(rootView, id);
            if (payButton == null) {
                break missingId;
            }
            // The nested binding is built as soon as its root is found, before the remaining ids
            // of this layout are checked.
            LayoutSuperVipPayButtonBinding binding_payButton = LayoutSuperVipPayButtonBinding.bind(payButton);

            id = R.id.rvInterestsTab;
            RecyclerView rvInterestsTab = ViewBindings.findChildViewById(rootView, id);
            if (rvInterestsTab == null) {
                break missingId;
            }

            id = R.id.statusBar;
            AutoStatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
            if (statusBar == null) {
                break missingId;
            }

            id = R.id.titleBarContent;
            RelativeLayout titleBarContent = ViewBindings.findChildViewById(rootView, id);
            if (titleBarContent == null) {
                break missingId;
            }

            id = R.id.tvPageTitle;
            TextView tvPageTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPageTitle == null) {
                break missingId;
            }

            id = R.id.tvRuleContent;
            TextView tvRuleContent = ViewBindings.findChildViewById(rootView, id);
            if (tvRuleContent == null) {
                break missingId;
            }

            id = R.id.tvRuleName;
            TextView tvRuleName = ViewBindings.findChildViewById(rootView, id);
            if (tvRuleName == null) {
                break missingId;
            }

            id = R.id.tvSaveEstimate;
            GradientTextView tvSaveEstimate = ViewBindings.findChildViewById(rootView, id);
            if (tvSaveEstimate == null) {
                break missingId;
            }

            // The layout's root must be a LinearLayout for this cast, and the argument order must
            // match the constructor's parameters.
            return new ActivitySuperVipRuleBinding((LinearLayout) rootView, btnBack, ivRuleIcon, layoutTitleBar,
                    binding_payButton, rvInterestsTab, statusBar, titleBarContent, tvPageTitle, tvRuleContent,
                    tvRuleName, tvSaveEstimate);
        }
        // Reached only through a break; getResourceName turns the integer id into a readable name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
