/*
 * Shows a centered confirm popup with a title, a message, and cancel and confirm buttons. Their
 * texts are stored in the arguments Bundle by newInstance and read back in onViewCreated. Callers
 * register confirm and dismiss callbacks through setters. When dismissOnConfirm is false the
 * dialog stays open after confirm, and the caller can call setLoading to block repeat confirms
 * while its work runs. Close, cancel, a tap outside and a dismissing confirm all end in onDismiss,
 * which runs the dismiss callback.
 */
package com.obnotec.zliot.ui.mycenter.bankcard

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.device.dialog.MyPopupFooterHelper
import com.obnotec.zliot.ui.dialog.DialogWindowUi

/**
 * 银行卡详情确认弹窗，支持标题、内容、取消按钮、确认按钮
 */
class BankCardDetailConfirmDialog : DialogFragment() {

    private var title: String = ""
    private var message: String = ""
    private var cancelText: String = "取消"
    private var confirmText: String = "确定"
    private var dismissOnConfirm: Boolean = true
    private var onConfirmListener: (() -> Unit)? = null
    private var onDismissListener: (() -> Unit)? = null
    private var rootView: View? = null
    /**
     * Set only by setLoading; while true, confirm taps are ignored.
     */
    private var isSubmitting: Boolean = false

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_CANCEL_TEXT = "cancel_text"
        private const val ARG_CONFIRM_TEXT = "confirm_text"
        private const val ARG_DISMISS_ON_CONFIRM = "dismiss_on_confirm"

        fun newInstance(
            title: String,
            message: String,
            cancelText: String = "取消",
            confirmText: String = "确定",
            dismissOnConfirm: Boolean = true
        ): BankCardDetailConfirmDialog {
            return BankCardDetailConfirmDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                    putString(ARG_CANCEL_TEXT, cancelText)
                    putString(ARG_CONFIRM_TEXT, confirmText)
                    putBoolean(ARG_DISMISS_ON_CONFIRM, dismissOnConfirm)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // A tap outside cancels the dialog, which also reaches onDismiss and so the dismiss
            // callback.
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by now, so its width fraction of 0.8 and its dim are applied
        // here, again on every start.
        DialogWindowUi.applyCenterWidthFraction(dialog, widthFraction = 0.8f, dimAmount = 0.49f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_bank_card_detail_confirm, container, false)
        rootView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reading from arguments lets the texts survive recreation. Missing keys fall back to the
        // same defaults as newInstance, and setupUI has to run after these reads so the views show
        // the final texts.
        title = arguments?.getString(ARG_TITLE) ?: ""
        message = arguments?.getString(ARG_MESSAGE) ?: ""
        cancelText = arguments?.getString(ARG_CANCEL_TEXT) ?: "取消"
        confirmText = arguments?.getString(ARG_CONFIRM_TEXT) ?: "确定"
        dismissOnConfirm = arguments?.getBoolean(ARG_DISMISS_ON_CONFIRM, true) ?: true
        setupUI()
        setupListeners()
    }

    private fun setupUI() {
        val root = rootView ?: return
        root.findViewById<TextView>(R.id.tv_my_popup_title).text = title
        root.findViewById<TextView>(R.id.tv_popup_message).text = message
        root.findViewById<TextView>(R.id.btn_my_popup_cancel).text = cancelText
        root.findViewById<TextView>(R.id.tv_my_popup_confirm_label).text = confirmText
        root.findViewById<ImageView>(R.id.iv_my_popup_close).visibility = View.VISIBLE
    }

    private fun setupListeners() {
        val root = rootView ?: return

        MyPopupFooterHelper.setupCloseAndCancel(root) {
            dismiss()
        }

        MyPopupFooterHelper.setupConfirm(root) {
            // Taps during loading are dropped; with dismissOnConfirm true, dismiss() is called
            // before the listener is invoked.
            if (isSubmitting) return@setupConfirm
            if (dismissOnConfirm) dismiss()
            onConfirmListener?.invoke()
        }
    }

    /**
     * The flag is stored even when the view is gone, so confirm stays blocked either way. When a
     * view exists, the confirm button is also disabled directly, besides the footer helper's own
     * loading handling.
     */
    fun setLoading(loading: Boolean) {
        isSubmitting = loading
        rootView?.let { root ->
            MyPopupFooterHelper.setLoading(
                root = root,
                loading = loading,
                extraDisableViews = emptyArray()
            )
            // The safe call leaves layouts without this LinearLayout untouched.
            root.findViewById<LinearLayout>(R.id.btn_my_popup_confirm)?.isEnabled = !loading
        }
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirmListener = listener
    }

    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the reference cleared, setupUI, setupListeners and setLoading skip their view work
        // instead of touching a destroyed view.
        rootView = null
    }
}
