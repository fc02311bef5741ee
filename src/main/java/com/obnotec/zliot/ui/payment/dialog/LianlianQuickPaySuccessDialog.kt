/*
 * Modal notice with a fixed title that closes only through its confirm button, which dismisses it
 * and then runs onConfirm. The close icon is hidden, and back presses and outside touches do
 * nothing. Each time it starts, onStart centres the window at 80% width with a dimmed background.
 * The companion show builds and shows it in one call.
 */
package com.obnotec.zliot.ui.payment.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi

class LianlianQuickPaySuccessDialog(
    context: Context,
    private val onConfirm: () -> Unit
) : Dialog(context, R.style.CommonDialogStyle) {

    init {
        val view = LayoutInflater.from(context).inflate(
            R.layout.dialog_payment_lianlian_quick_success,
            null
        )
        setContentView(view)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        view.findViewById<TextView>(R.id.tv_my_popup_title).text = "提示"
        view.findViewById<ImageView>(R.id.iv_my_popup_close).visibility = View.GONE
        view.findViewById<View>(R.id.btnPaymentQuickPaySuccessConfirm).setOnClickListener {
            // The dialog is dismissed before onConfirm runs.
            dismiss()
            onConfirm()
        }
    }

    override fun onStart() {
        super.onStart()
        DialogWindowUi.applyCenterWidthFraction(this, widthFraction = 0.8f, dimAmount = 0.49f)
    }

    companion object {
        fun show(context: Context, onConfirm: () -> Unit) {
            LianlianQuickPaySuccessDialog(context, onConfirm).show()
        }
    }
}
