/*
 * Explains to the user why a sensitive permission is needed before the caller asks the system for
 * it. withPurposeIfNeeded checks every permission with isGranted. If all are granted, it calls
 * alreadyGranted at once. Otherwise it calls show, which opens a ConfirmDialog whose confirm
 * button runs userAgreedToRequest. That callback is where the caller starts the real permission
 * request.
 */
package com.obnotec.zliot.ui.dialog

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager

/**
 * 拍照/存储等敏感权限：先向用户说明用途，再弹系统授权。
 * 用于「点击 → 说明弹窗 → 确认后再触发 requestPermissions」。
 */
object PermissionPurposeUi {

    private const val TAG = "permission_purpose"

    /**
     * 说明弹窗：标题 + 描述 + 取消 + 确定。
     * @param tag 同一 FragmentManager 下请同时只保留一个，避免重复 show
     */
    fun show(
        fragmentManager: FragmentManager,
        title: String,
        message: String,
        onConfirm: () -> Unit,
        onCancel: (() -> Unit)? = null,
        tag: String = TAG
    ) {
        // Showing a dialog fragment after state is saved would throw, so the call is skipped, and
        // neither callback runs.
        if (fragmentManager.isStateSaved) return
        // If a dialog with this tag is already present, the new call is dropped along with its
        // callbacks. The dialog already showing keeps its own callbacks.
        if (fragmentManager.findFragmentByTag(tag) != null) return
        ConfirmDialog.newInstance(
            title = title,
            message = message,
            cancelText = "取消",
            confirmText = "确定"
        ).apply {
            setOnConfirmListener(onConfirm)
            // Without onCancel, cancelling only closes the dialog.
            onCancel?.let { setOnCancelListener(it) }
        }.show(fragmentManager, tag)
    }

    fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * An empty array counts as granted, because all() returns true when there is nothing to check.
     */
    fun areGranted(context: Context, permissions: Array<String>): Boolean =
        permissions.all { isGranted(context, it) }

    /**
     * 未授予全部权限时先弹说明；已全部授予则立刻回调 [alreadyGranted]，不弹窗。
     * @param alreadyGranted 全部已授予时执行，不经过说明弹窗
     * @param userAgreedToRequest 用户点击「确定」后才调用（再触发 launcher 请求权限）
     */
    fun withPurposeIfNeeded(
        context: Context,
        fragmentManager: FragmentManager,
        permissions: Array<String>,
        title: String,
        message: String,
        alreadyGranted: () -> Unit,
        userAgreedToRequest: () -> Unit,
        onCancel: (() -> Unit)? = null,
        tag: String = TAG
    ) {
        // If even one permission is missing, for example one of two, the dialog opens. An empty
        // array goes straight to alreadyGranted.
        if (permissions.all { isGranted(context, it) }) {
            alreadyGranted()
            return
        }
        show(
            fragmentManager,
            title = title,
            message = message,
            onConfirm = userAgreedToRequest,
            onCancel = onCancel,
            tag = tag
        )
    }
}
