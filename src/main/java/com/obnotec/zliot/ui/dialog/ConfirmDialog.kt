/*
 * Shows a centered confirmation dialog with a title, a message, cancel and confirm buttons and an
 * optional close icon. newInstance stores the texts and flags in the fragment arguments, and
 * onViewCreated copies them into fields. setupUI then fills the layout, and setupListeners wires
 * the buttons through MyPopupFooterHelper. setMessageStyle only takes effect if it is called
 * before the view is created. setLoading sets an isSubmitting flag that makes the confirm handler
 * ignore taps.
 */
package com.obnotec.zliot.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.device.dialog.MyPopupFooterHelper

class ConfirmDialog : DialogFragment() {
    private var rootView: View? = null

    /**
     * These callbacks live only in memory, not in the arguments, so they must be set on the
     * instance that is actually shown.
     */
    private var onConfirmListener: (() -> Unit)? = null
    private var onCancelListener: (() -> Unit)? = null

    private var title: String = ""
    private var message: String = ""
    private var cancelText: String = "取消"
    private var confirmText: String = "确定"
    private var showClose: Boolean = true
    private var dismissOnConfirm: Boolean = true
    private var messageTextColorRes: Int = R.color.text_primary
    private var messageTextSizeRes: Int = R.dimen.sp_16

    /** 提交中防重复确认。 */
    private var isSubmitting = false

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_CANCEL_TEXT = "cancel_text"
        private const val ARG_CONFIRM_TEXT = "confirm_text"
        private const val ARG_SHOW_CLOSE = "show_close"
        private const val ARG_DISMISS_ON_CONFIRM = "dismiss_on_confirm"

        /**
         * Values go into the arguments Bundle rather than fields, so onViewCreated can read them
         * back after the framework recreates the fragment.
         */
        fun newInstance(
            title: String,
            message: String,
            cancelText: String = "取消",
            confirmText: String = "确定",
            showClose: Boolean = true,
            dismissOnConfirm: Boolean = true
        ): ConfirmDialog {
            return ConfirmDialog().apply {
                val args = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_MESSAGE, message)
                    putString(ARG_CANCEL_TEXT, cancelText)
                    putString(ARG_CONFIRM_TEXT, confirmText)
                    putBoolean(ARG_SHOW_CLOSE, showClose)
                    putBoolean(ARG_DISMISS_ON_CONFIRM, dismissOnConfirm)
                }
                arguments = args
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A tap outside dismisses the dialog without passing through setupListeners, so
        // onCancelListener is not invoked in that case.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, after the dialog exists: the window takes 80% of the screen width
        // (864 px on a 1080 px screen) with a dim of 0.49, and no window animation is set.
        DialogWindowUi.applyCenterWidthFraction(dialog, 0.80f, dimAmount = 0.49f)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_confirm, container, false)
        rootView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each read falls back to the same default as newInstance, so a dialog created without
        // arguments shows empty texts, the default labels and the close icon, and it dismisses on
        // confirm.
        title = arguments?.getString(ARG_TITLE) ?: ""
        message = arguments?.getString(ARG_MESSAGE) ?: ""
        cancelText = arguments?.getString(ARG_CANCEL_TEXT) ?: "取消"
        confirmText = arguments?.getString(ARG_CONFIRM_TEXT) ?: "确定"
        showClose = arguments?.getBoolean(ARG_SHOW_CLOSE, true) ?: true
        dismissOnConfirm = arguments?.getBoolean(ARG_DISMISS_ON_CONFIRM, true) ?: true

        setupUI()
        setupListeners()
    }

    private fun setupUI() {
        val view = rootView ?: return
        view.findViewById<TextView>(R.id.tv_my_popup_title).text = title
        view.findViewById<TextView>(R.id.tv_popup_message).apply {
            text = message
            setTextColor(ContextCompat.getColor(requireContext(), messageTextColorRes))
            // getDimension already returns pixels for the sp resource, so the size is set in
            // COMPLEX_UNIT_PX; passing it as sp would scale it twice.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(messageTextSizeRes))
        }

        view.findViewById<TextView>(R.id.tv_my_popup_cancel_label).text = cancelText
        view.findViewById<TextView>(R.id.tv_my_popup_confirm_label).text = confirmText
        view.findViewById<ImageView>(R.id.iv_my_popup_close).visibility =
            if (showClose) View.VISIBLE else View.GONE
    }

    private fun setupListeners() {
        val view = rootView ?: return
        // The close icon and the cancel button share this handler; dismiss runs first, then the
        // callback.
        val onCancel: () -> Unit = {
            dismiss()
            onCancelListener?.invoke()
        }
        if (showClose) {
            MyPopupFooterHelper.setupCloseAndCancel(view, onDismiss = onCancel)
        } else {
            // With the close icon hidden, only the cancel button is wired, and the nullable lookup
            // skips it if the layout has no such id.
            view.findViewById<View?>(R.id.btn_my_popup_cancel)?.setOnClickListener { onCancel() }
        }
        MyPopupFooterHelper.setupConfirm(view) {
            // While setLoading(true) is in effect, confirm taps do nothing: they neither dismiss
            // the dialog nor call the listener.
            if (isSubmitting) return@setupConfirm
            // With dismissOnConfirm false the dialog stays open after the callback, which lets a
            // caller show loading through setLoading and dismiss the dialog later.
            if (dismissOnConfirm) {
                dismiss()
            }
            onConfirmListener?.invoke()
        }
    }

    /**
     * 提交中：切换底部按钮的加载状态并禁用确认按钮，期间忽略确认点击。
     */
    fun setLoading(loading: Boolean) {
        // The flag is set before the null check, so it still blocks confirm taps even when no view
        // exists to update.
        isSubmitting = loading
        val view = rootView ?: return
        MyPopupFooterHelper.setLoading(view, loading, emptyArray())
        view.findViewById<LinearLayout?>(R.id.btn_my_popup_confirm)?.isEnabled = !loading
    }

    fun setOnCancelListener(listener: () -> Unit) {
        onCancelListener = listener
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirmListener = listener
    }

    fun setMessageStyle(
        @ColorRes textColorRes: Int = R.color.uni_text_color_placeholder,
        @DimenRes textSizeRes: Int = R.dimen.sp_14
    ) {
        messageTextColorRes = textColorRes
        messageTextSizeRes = textSizeRes
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference keeps the fragment from holding a detached view hierarchy; later
        // setLoading calls only update the flag.
        rootView = null
    }
}
