/*
 * Shows a centered dialog at 0.8 of the window width with a 0.49 dim. Close, cancel and an outside
 * tap all dismiss it without calling onConfirmListener. The listener is an ordinary property, not
 * saved in the arguments, so after recreation it is null and confirm only dismisses.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi

/**
 * 用户手册里的绑定设备弹窗：确定后回调宿主并关闭。
 */
class UserManualBindDeviceDialog : DialogFragment() {

    companion object {
        /**
         * Constant string tag for this dialog type.
         */
        const val TAG = "UserManualBindDeviceDialog"

        fun newInstance(): UserManualBindDeviceDialog = UserManualBindDeviceDialog()
    }

    private var rootView: View? = null
    /** 点击确定时回调，之后弹窗自行 dismiss */
    var onConfirmListener: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // An outside tap counts as cancel: the dialog closes and no callback runs.
        return super.onCreateDialog(savedInstanceState).apply { setCanceledOnTouchOutside(true) }
    }

    override fun onStart() {
        super.onStart()
        DialogWindowUi.applyCenterWidthFraction(dialog, 0.8f, dimAmount = 0.49f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        rootView = inflater.inflate(R.layout.dialog_user_manual_bind_device, container, false)
        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // rootView is set in onCreateView, so this guard returns only if that view was cleared.
        val v = rootView ?: return
        MyPopupFooterHelper.setupCloseAndCancel(v, onDismiss = { dismiss() })
        // The listener runs before dismiss, so the host reacts while the dialog is still attached.
        MyPopupFooterHelper.setupConfirm(
            v,
            onConfirm = {
                onConfirmListener?.invoke()
                dismiss()
            },
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rootView = null
    }
}
