/*
 * Shows a centered confirmation dialog. Its title resource, message and cancel visibility are
 * packed into the arguments Bundle by newInstance and read back in onCreate. onCreateView keeps
 * the inflated root in rootView, onViewCreated fills the texts and wires the footer buttons, and
 * onDestroyView clears rootView. Confirm taps call onConfirmListener unless setLoading(true) has
 * set isSubmitting, which holds until the caller passes false. The confirm callback here does not
 * call dismiss itself.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi

/**
 * 设备管理操作确认弹窗。
 * 根据传入的标题与文案统一展示，用于管理操作前的二次确认。
 * 与 [MyPopupFooterHelper] 一起使用，统一底部按钮逻辑。
 */
class DeviceManageConfirmDialog : DialogFragment() {

    /**
     * Zero means no title was given, and initViews then leaves the layout's own title text
     * unchanged.
     */
    private var titleRes: Int = 0
    private var message: String = ""
    private var showCancel: Boolean = true
    private var rootView: View? = null
    /**
     * Set only by setLoading and checked by the confirm click, so repeated taps during a submit
     * are ignored.
     */
    private var isSubmitting = false

    /** 点击确定的回调 */
    var onConfirmListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            titleRes = it.getInt(ARG_TITLE_RES)
            message = it.getString(ARG_MESSAGE).orEmpty()
            showCancel = it.getBoolean(ARG_SHOW_CANCEL, true)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Outside taps no longer close the dialog, so a pending confirm is not lost by a stray
        // touch.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart because by then the dialog window exists for the width fraction and
        // dim amount to act on.
        DialogWindowUi.applyCenterWidthFraction(dialog, 0.8f, dimAmount = 0.49f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.dialog_device_manage_confirm, container, false)
        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupListeners()
    }

    private fun initViews() {
        val root = rootView ?: return

        if (titleRes != 0) {
            root.findViewById<TextView>(R.id.tv_my_popup_title).setText(titleRes)
        }

        root.findViewById<TextView>(R.id.tv_popup_message).text = message
        // With showCancel false the footer is put in single-button mode, so only confirm remains.
        MyPopupFooterHelper.setSingleButtonMode(root, !showCancel)
    }

    private fun setupListeners() {
        val root = rootView ?: return

        MyPopupFooterHelper.setupCloseAndCancel(root) {
            dismiss()
        }

        MyPopupFooterHelper.setupConfirm(root) {
            // Returning from the lambda drops the tap while a submit is in progress.
            if (isSubmitting) return@setupConfirm
            onConfirmListener?.invoke()
        }
    }

    fun setLoading(loading: Boolean) {
        isSubmitting = loading
        // The flag is stored before the view check, so a call after onDestroyView still blocks
        // confirm without touching views.
        val root = rootView ?: return
        MyPopupFooterHelper.setLoading(root, loading, emptyArray())
        // Disabling the confirm container also stops taps at the view level, on top of the
        // isSubmitting check.
        root.findViewById<LinearLayout>(R.id.btn_my_popup_confirm).isEnabled = !loading
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference after the view is destroyed makes later setLoading calls skip
        // view work.
        rootView = null
    }

    companion object {
        private const val ARG_TITLE_RES = "title_res"
        private const val ARG_MESSAGE = "message"
        private const val ARG_SHOW_CANCEL = "show_cancel"

        /** 创建实例。 */
        fun newInstance(titleRes: Int, message: String, showCancel: Boolean = true): DeviceManageConfirmDialog {
            // The values go through fragment arguments so they are restored when the fragment is
            // recreated.
            return DeviceManageConfirmDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TITLE_RES, titleRes)
                    putString(ARG_MESSAGE, message)
                    putBoolean(ARG_SHOW_CANCEL, showCancel)
                }
            }
        }
    }
}
