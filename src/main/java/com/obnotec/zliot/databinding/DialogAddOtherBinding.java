/*
 * Binds the add "other" dialog's layout. inflate builds it from R.layout.dialog_add_other, and
 * bind finds the input field, the cancel and confirm buttons and the count label before handing
 * them with the root to the private constructor. The root is the custom BorderLinearLayout type. A
 * missing child makes bind throw rather than return a partial binding.
 */
package com.obnotec.zliot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obnotec.zliot.R;
import com.obnotec.zliot.widget.layout.BorderLinearLayout;

/**
 * DialogAddOtherBinding - ViewBinding
 * 添加"其他"类型编辑弹窗
 */
public final class DialogAddOtherBinding implements ViewBinding {
    /**
     * 根布局
     */
    @NonNull
    private final BorderLinearLayout rootView;
    /**
     * 输入框
     */
    @NonNull
    public final EditText etOther;
    /**
     * 取消按钮
     */
    @NonNull
    public final TextView tvCancel;
    /**
     * 确定按钮
     */
    @NonNull
    public final TextView tvConfirm;
    /**
     * 字数统计
     */
    @NonNull
    public final TextView tvCount;

    /**
     * Only bind calls this, after each view has been checked for null.
     */
    private DialogAddOtherBinding(@NonNull BorderLinearLayout rootView, @NonNull EditText etOther,
            @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvCount) {
        this.rootView = rootView;
        this.etOther = etOther;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
        this.tvCount = tvCount;
    }

    /**
     * Returns the BorderLinearLayout type itself, so callers can use its own methods without a
     * cast.
     */
    @NonNull
    @Override
    public BorderLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAddOtherBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAddOtherBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_add_other, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Ids here use underscore names while the fields use camel case; lookups run in the order
     * et_other, tv_cancel, tv_confirm, tv_count, so with tv_cancel and tv_count both missing the
     * error names tv_cancel.
     */
    @NonNull
    public static DialogAddOtherBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.et_other;
            // findChildViewById returns null when no view below the root has this id; otherwise
            // the result is cast to EditText.
            EditText etOther = ViewBindings.findChildViewById(rootView, id);
            if (etOther == null) {
                break missingId;
            }

            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_confirm;
            TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.tv_count;
            TextView tvCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCount == null) {
                break missingId;
            }

            // The root must be a BorderLinearLayout for this cast to succeed.
            return new DialogAddOtherBinding((BorderLinearLayout) rootView, etOther, tvCancel, tvConfirm, tvCount);
        }
        // Reached only via a break; id still holds the id that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
