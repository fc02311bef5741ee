/*
 * Wires and toggles the shared popup footer purely by view id under a given root, so any dialog
 * whose layout uses these ids can reuse it; ids that are not found are skipped.
 */
package com.obnotec.zliot.ui.device.dialog

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.obnotec.zliot.R

/**
 * “我的界面图标”弹窗的底部按钮统一处理（取消/保存 + loading 禁用）。
 *
 * 不强耦合具体 Dialog 类型，通过 View id 约定来操作。
 */
object MyPopupFooterHelper {
    fun setupCloseAndCancel(root: View, cancelButtonId: Int = R.id.btn_my_popup_cancel, closeButtonId: Int = R.id.iv_my_popup_close, onDismiss: () -> Unit) {
        // The close icon and the cancel button share one onDismiss, so both behave the same.
        root.findViewById<View?>(closeButtonId)?.setOnClickListener { onDismiss() }
        root.findViewById<View?>(cancelButtonId)?.setOnClickListener { onDismiss() }
    }

    fun setupConfirm(root: View, confirmButtonId: Int = R.id.btn_my_popup_confirm, onConfirm: () -> Unit) {
        root.findViewById<View?>(confirmButtonId)?.setOnClickListener { onConfirm() }
    }

    fun setLoading(
        root: View,
        loading: Boolean,
        extraDisableViews: Array<View>,
        cancelButtonId: Int = R.id.btn_my_popup_cancel,
        progressId: Int = R.id.progress_my_popup_confirm,
    ) {
        // The confirm button is left alone here; setConfirmEnabled takes isSubmitting to keep it
        // disabled while loading.
        root.findViewById<View?>(cancelButtonId)?.isEnabled = !loading
        root.findViewById<ProgressBar?>(progressId)?.visibility = if (loading) View.VISIBLE else View.GONE
        extraDisableViews.forEach { it.isEnabled = !loading }
    }

    fun setConfirmEnabled(
        root: View,
        enabled: Boolean,
        isSubmitting: Boolean,
        confirmButtonId: Int = R.id.btn_my_popup_confirm,
    ) {
        // The button is enabled only when enabled is true and isSubmitting is false; for example,
        // enabled=true with isSubmitting=true gives a disabled button.
        root.findViewById<LinearLayout?>(confirmButtonId)?.isEnabled = enabled && !isSubmitting
    }

    /**
     * 仅展示一个主按钮。
     */
    fun setSingleButtonMode(root: View, singleButton: Boolean) {
        val cancel = root.findViewById<View?>(R.id.btn_my_popup_cancel)
        if (singleButton) {
            cancel?.visibility = View.GONE
            // 清理可能残留的尺寸/间距，免得单按钮挤在中间奇怪
            (cancel?.layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
                lp.width = 0
                lp.weight = 0f
                lp.marginEnd = 0
                cancel.layoutParams = lp
            }
            (root.findViewById<View?>(R.id.btn_my_popup_confirm)?.layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
                lp.marginStart = 0
                // Assigning the params back requests a new layout so the cleared margin takes
                // effect; passing false never restores the cancel button or the margins.
                root.findViewById<View?>(R.id.btn_my_popup_confirm)?.layoutParams = lp
            }
        }
    }
}
