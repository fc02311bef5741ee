/*
 * Shows a bottom sheet dialog with one action button, whose text comes from the fragment
 * arguments, and a cancel button. Callers build it with newInstance, set a callback with
 * setOnActionListener and then show it. Tapping the action dismisses the dialog and then runs the
 * callback, while cancel or a touch outside only dismisses it.
 */
package com.obnotec.zliot.ui.mycenter.bankcard

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi

/**
 * 银行卡操作 - 底部弹窗
 * 主操作按钮 + 取消
 */
class BankCardSettingActionDialog : DialogFragment() {

    companion object {
        private const val ARG_ACTION_LABEL = "action_label"
        /**
         * The label goes into the arguments bundle, which the fragment framework keeps when it
         * recreates the dialog.
         */
        fun newInstance(actionLabel: String): BankCardSettingActionDialog {
            val dialog = BankCardSettingActionDialog()
            dialog.arguments = Bundle().apply {
                putString(ARG_ACTION_LABEL, actionLabel)
            }
            return dialog
        }

        const val TAG = "BankCardSettingActionDialog"
    }

    private var actionLabel: String = ""
    /**
     * Held only in this field and not in the arguments, so a recreated instance has no callback
     * until it is set again.
     */
    private var onActionListener: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog and its window exist by then.
        DialogWindowUi.applyBottom(dialog, dimAmount = 0.49f)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_bank_card_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument gives an empty label rather than null.
        actionLabel = arguments?.getString(ARG_ACTION_LABEL).orEmpty()
        view.findViewById<TextView>(R.id.tv_action).apply {
            text = actionLabel
            setOnClickListener {
                dismiss()
                onActionListener?.invoke()
            }
        }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
    }

    fun setOnActionListener(listener: () -> Unit) {
        onActionListener = listener
    }
}
