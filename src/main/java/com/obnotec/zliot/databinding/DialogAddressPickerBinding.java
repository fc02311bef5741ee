/*
 * Binds the address picker dialog's layout. inflate builds it from R.layout.dialog_address_picker,
 * and bind resolves eleven required child views before the private constructor stores them with
 * the LinearLayout root. The province, city and district tabs each have a label TextView and a
 * plain View indicator; city and district also have a LinearLayout wrapper, while the province tab
 * has no layout field. There are also a close button, a title and a single RecyclerView. The
 * binding holds only these references and keeps no tab or list state.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;

/**
 * DialogAddressPickerBinding - ViewBinding
 * 地址选择弹窗
 */
public final class DialogAddressPickerBinding implements ViewBinding {
    /**
     * 根布局
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * 关闭按钮
     */
    @NonNull
    public final ImageView ivClose;
    /**
     * 城市标签布局
     */
    @NonNull
    public final LinearLayout layoutTabCity;
    /**
     * 区县标签布局
     */
    @NonNull
    public final LinearLayout layoutTabDistrict;
    /**
     * 列表
     */
    @NonNull
    public final RecyclerView rvList;
    /**
     * 城市标签
     */
    @NonNull
    public final TextView tvTabCity;
    /**
     * 区县标签
     */
    @NonNull
    public final TextView tvTabDistrict;
    /**
     * 省份标签
     */
    @NonNull
    public final TextView tvTabProvince;
    /**
     * 标题
     */
    @NonNull
    public final TextView tvTitle;
    /**
     * 城市指示条
     */
    @NonNull
    public final View viewIndicatorCity;
    /**
     * 区县指示条
     */
    @NonNull
    public final View viewIndicatorDistrict;
    /**
     * 省份指示条
     */
    @NonNull
    public final View viewIndicatorProvince;

    /**
     * Called only from bind. The parameters follow the alphabetical order of the ids, so adding a
     * view means changing bind's lookups, this parameter list and the return call together.
     */
    private DialogAddressPickerBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose,
            @NonNull LinearLayout layoutTabCity, @NonNull LinearLayout layoutTabDistrict,
            @NonNull RecyclerView rvList, @NonNull TextView tvTabCity, @NonNull TextView tvTabDistrict,
            @NonNull TextView tvTabProvince, @NonNull TextView tvTitle, @NonNull View viewIndicatorCity,
            @NonNull View viewIndicatorDistrict, @NonNull View viewIndicatorProvince) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.layoutTabCity = layoutTabCity;
        this.layoutTabDistrict = layoutTabDistrict;
        this.rvList = rvList;
        this.tvTabCity = tvTabCity;
        this.tvTabDistrict = tvTabDistrict;
        this.tvTabProvince = tvTabProvince;
        this.tvTitle = tvTitle;
        this.viewIndicatorCity = viewIndicatorCity;
        this.viewIndicatorDistrict = viewIndicatorDistrict;
        this.viewIndicatorProvince = viewIndicatorProvince;
    }

    /**
     * Returns the root LinearLayout stored by the constructor.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the dialog root's layout_ attributes are not turned into layout
     * params.
     */
    @NonNull
    public static DialogAddressPickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAddressPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params; attaching is done afterwards, and only when
        // asked.
        View root = inflater.inflate(R.layout.dialog_address_picker, parent, false);
        // parent is used directly here, so it must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks ids in the same order as the constructor's parameters and stops at the first missing
     * one. Example: with tvTitle and viewIndicatorCity both absent, tvTitle is reported because it
     * is looked up first.
     */
    @NonNull
    public static DialogAddressPickerBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.layoutTabCity;
            // The tab wrappers are typed as LinearLayout, so a view of another class under these
            // ids fails the cast instead of returning null.
            LinearLayout layoutTabCity = ViewBindings.findChildViewById(rootView, id);
            if (layoutTabCity == null) {
                break missingId;
            }

            id = R.id.layoutTabDistrict;
            LinearLayout layoutTabDistrict = ViewBindings.findChildViewById(rootView, id);
            if (layoutTabDistrict == null) {
                break missingId;
            }

            id = R.id.rvList;
            RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
            if (rvList == null) {
                break missingId;
            }

            id = R.id.tvTabCity;
            TextView tvTabCity = ViewBindings.findChildViewById(rootView, id);
            if (tvTabCity == null) {
                break missingId;
            }

            id = R.id.tvTabDistrict;
            TextView tvTabDistrict = ViewBindings.findChildViewById(rootView, id);
            if (tvTabDistrict == null) {
                break missingId;
            }

            id = R.id.tvTabProvince;
            TextView tvTabProvince = ViewBindings.findChildViewById(rootView, id);
            if (tvTabProvince == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.viewIndicatorCity;
            // Indicator views are plain Views, so a view of any class under these ids is accepted.
            View viewIndicatorCity = ViewBindings.findChildViewById(rootView, id);
            if (viewIndicatorCity == null) {
                break missingId;
            }

            id = R.id.viewIndicatorDistrict;
            View viewIndicatorDistrict = ViewBindings.findChildViewById(rootView, id);
            if (viewIndicatorDistrict == null) {
                break missingId;
            }

            id = R.id.viewIndicatorProvince;
            View viewIndicatorProvince = ViewBindings.findChildViewById(rootView, id);
            if (viewIndicatorProvince == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise the cast throws ClassCastException.
            return new DialogAddressPickerBinding((LinearLayout) rootView, ivClose, layoutTabCity, layoutTabDistrict,
                    rvList, tvTabCity, tvTabDistrict, tvTabProvince, tvTitle, viewIndicatorCity, viewIndicatorDistrict,
                    viewIndicatorProvince);
        }
        // Reached only through a break; getResourceName turns the stored integer id into its
        // package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
