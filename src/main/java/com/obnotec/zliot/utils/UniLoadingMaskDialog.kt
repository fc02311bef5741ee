/*
 * Keeps at most one full-screen, non-cancelable loading dialog for the given context. When a
 * dialog is already up, show only updates its message. Otherwise show checks that a host Activity
 * is still alive, dismisses any leftover dialog, inflates a fresh layout and shows it, while
 * dismiss clears both references so the next show builds anew.
 */
package com.obnotec.zliot.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.obnotec.zliot.R
import com.obnotec.zliot.databinding.DialogPaymentFullscreenLoadingBinding
import com.obnotec.zliot.ui.dialog.DialogWindowUi

/**
 * 全屏加载遮罩（使用 [DialogPaymentFullscreenLoadingBinding] 布局），隐藏时 [dismiss]。
 */
class UniLoadingMaskDialog(private val inflaterContext: Context) {

    private var dialog: Dialog? = null
    private var messageView: TextView? = null

    private fun canShowOnHost(): Boolean {
        // A context that is not an Activity is always allowed.
        val activity = inflaterContext as? Activity ?: return true
        return !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * 展示全屏环形加载遮罩；已展示时仅更新文案。
     */
    fun show(message: String) {
        val text = message.trim()
        if (dialog?.isShowing == true && messageView != null) {
            messageView?.text = text
            return
        }
        if (!canShowOnHost()) {
            LogUtils.d(TAG, "show skipped: host not alive, message=$text")
            return
        }
        // Clears a stale dialog or message view left from an earlier failed or no-longer-showing
        // dialog.
        dismiss()
        val binding = DialogPaymentFullscreenLoadingBinding.inflate(LayoutInflater.from(inflaterContext))
        binding.payLoadingMessage.text = text
        messageView = binding.payLoadingMessage

        val newDialog = Dialog(inflaterContext, R.style.CommonDialogStyle).apply {
            setContentView(binding.root)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        try {
            newDialog.show()
            DialogWindowUi.applyFullScreenTransparent(newDialog, 0, 0.4f)
            // The dialog is stored only after show succeeds, so after a window-token failure
            // isShowing stays false and the next show starts over.
            dialog = newDialog
        } catch (e: WindowManager.BadTokenException) {
            LogUtils.w(TAG, "show BadTokenException: message=$text", e)
        } catch (e: IllegalStateException) {
            LogUtils.w(TAG, "show IllegalStateException: message=$text", e)
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
        messageView = null
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    private companion object {
        const val TAG = "UniLoadingMaskDialog"
    }
}
