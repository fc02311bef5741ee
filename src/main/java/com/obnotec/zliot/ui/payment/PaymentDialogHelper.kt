/*
 * Builds and shows two bottom-sheet dialogs at 0.6 of the window height and reports the user's
 * choice through callbacks: an add-on purchase offer that answers true or false, and a
 * payment-method picker that returns the chosen pay type or calls onCancel. The picker keeps a
 * weak reference to its open dialog in this singleton so repeated taps open only one picker, and
 * its dismiss listener clears that reference.
 */
package com.obnotec.zliot.ui.payment

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.ui.payment.models.PaymentBalancePayDialogPayload
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.widget.button.LoadingButton
import java.lang.ref.WeakReference

/**
 * 独立 Dialog 弹框。
 */
internal object PaymentDialogHelper {

    /**
     * Weak, so the singleton does not by itself keep a dialog and the Context it holds reachable;
     * null or a cleared referent means no picker is open.
     */
    private var balancePayMethodsDialogRef: WeakReference<Dialog>? = null

    /** 余额支付连点只保留一个选择支付方式层。 */
    private fun isBalancePayMethodsShowing(): Boolean {
        val d = balancePayMethodsDialogRef?.get()
        // A dialog that is still referenced but already dismissed counts as not showing.
        return d?.isShowing == true
    }

    /**
     * onResult(true) comes only from the confirm button and onResult(false) from the close icon or
     * cancel button; back press or an outside tap, both enabled, dismiss with no callback.
     */
    fun showJjgDialog(
        context: Context,
        addBuyPrice: Double,
        addBuyTime: Int,
        addBuyType: Int,
        onResult: (Boolean) -> Unit
    ) {
        // addBuyType 0 means days; any other value means months.
        val durationText = if (addBuyType == 0) "天" else "个月"
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_jjg_confirm, null)

        val tvTitle = dialogView.findViewById<TextView>(R.id.tv_title)
        val tvMessageLine1 = dialogView.findViewById<TextView>(R.id.tv_message_line1)
        val tvMessageLine2 = dialogView.findViewById<TextView>(R.id.tv_message_line2)
        val ivClose = dialogView.findViewById<ImageView>(R.id.iv_close)
        val btnCancel = dialogView.findViewById<TextView>(R.id.btn_cancel)
        val btnConfirm = dialogView.findViewById<TextView>(R.id.btn_confirm)

        tvTitle.text = "超值加价购"
        tvMessageLine1.text = "恭喜您获得加价购资格!"
        // Example: price 9.9, time 3, type 1 gives "增加9.9元，即可增加3个月使用时长!"; a whole price prints
        // with ".0" because the Double is interpolated as is.
        tvMessageLine2.text = "当前套餐仅需增加${addBuyPrice}元，即可增加${addBuyTime}${durationText}使用时长!"

        val dialog = Dialog(context, R.style.BottomSheetDialog)
        dialog.setContentView(dialogView)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        DialogWindowUi.applyBottom(dialog, heightRatio = 0.6f)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        ivClose.setOnClickListener {
            dialog.dismiss()
            onResult(false)
        }
        btnCancel.setOnClickListener {
            dialog.dismiss()
            onResult(false)
        }
        btnConfirm.setOnClickListener {
            dialog.dismiss()
            onResult(true)
        }

        dialog.show()
    }

    /**
     * onConfirm or onCancel runs, never both, decided in the dismiss listener by the confirmed
     * flag.
     */
    fun showBalancePayMethodsDialog(
        context: Context,
        payload: PaymentBalancePayDialogPayload,
        onCancel: () -> Unit,
        onConfirm: (PaymentPayType) -> Unit,
    ) {
        // With neither channel enabled only a toast appears and no callback runs; the same holds
        // when a picker is already open.
        if (!payload.supportAlipay && !payload.supportWechat) {
            CenterToast.show(context, "暂未开通支付宝/微信支付", Toast.LENGTH_SHORT)
            return
        }
        if (isBalancePayMethodsShowing()) return
        val dialog = Dialog(context, R.style.BottomSheetDialog)
        dialog.setContentView(R.layout.dialog_pay_popup)

        DialogWindowUi.applyBottom(dialog, heightRatio = 0.6f)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        val tvAmount = dialog.findViewById<TextView>(R.id.tv_amount)
        val rlAlipay = dialog.findViewById<View>(R.id.rl_alipay)
        val rlWechat = dialog.findViewById<View>(R.id.rl_wechat)
        val rlBalance = dialog.findViewById<View>(R.id.rl_balance)
        val alipayCheck = dialog.findViewById<View>(R.id.view_alipay_check)
        val wechatCheck = dialog.findViewById<View>(R.id.view_wechat_check)
        val btnConfirmPay = dialog.findViewById<LoadingButton>(R.id.btn_confirm)
        tvAmount.text = PriceUtils.formatPrice(PriceUtils.initNum(payload.paymentAmount))
        // The balance row is always hidden, so only Alipay and WeChat can be chosen here.
        rlBalance.visibility = View.GONE
        rlAlipay.visibility = if (payload.supportAlipay) View.VISIBLE else View.GONE
        rlWechat.visibility = if (payload.supportWechat) View.VISIBLE else View.GONE
        // The default is kept only if its channel is enabled, else Alipay beats WeChat; default
        // WEIXIN with only Alipay enabled gives ALIPAY. The else branch needs both disabled, which
        // the early return excludes.
        var selectedPayType = when {
            payload.defaultPayType == PaymentPayType.ALIPAY && payload.supportAlipay ->
                PaymentPayType.ALIPAY
            payload.defaultPayType == PaymentPayType.WEIXIN && payload.supportWechat ->
                PaymentPayType.WEIXIN
            payload.supportAlipay -> PaymentPayType.ALIPAY
            payload.supportWechat -> PaymentPayType.WEIXIN
            else -> PaymentPayType.ALIPAY
        }
        fun refreshSelection() {
            updateSelectionUi(alipayCheck, selectedPayType, wechatCheck)
        }
        refreshSelection()
        rlAlipay.setOnClickListener {
            if (!payload.supportAlipay) return@setOnClickListener
            selectedPayType = PaymentPayType.ALIPAY
            refreshSelection()
        }
        rlWechat.setOnClickListener {
            if (!payload.supportWechat) return@setOnClickListener
            selectedPayType = PaymentPayType.WEIXIN
            refreshSelection()
        }
        // With payLoading true the button starts busy and confirm taps are ignored, so the dialog
        // can only end in onCancel.
        btnConfirmPay.isLoading = payload.payLoading
        var confirmed = false
        dialog.findViewById<View>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        btnConfirmPay.setOnClickListener {
            if (btnConfirmPay.isLoading) return@setOnClickListener
            // Set before dismiss so the dismiss listener skips onCancel; the busy state drops
            // further taps before the dialog closes.
            confirmed = true
            btnConfirmPay.isLoading = true
            onConfirm(selectedPayType)
            dialog.dismiss()
        }
        dialog.setOnDismissListener {
            // Clears the reference only when it still points to this dialog, leaving any other
            // picker's entry in place.
            if (balancePayMethodsDialogRef?.get() === dialog) {
                balancePayMethodsDialogRef = null
            }
            if (!confirmed) onCancel()
        }
        balancePayMethodsDialogRef = WeakReference(dialog)
        dialog.show()
    }

    /**
     * ALIPAY or WEIXIN selects exactly one check view; any other type clears both.
     */
    private fun updateSelectionUi(alipayCheck: View, selected: PaymentPayType, wechatCheck: View) {
        alipayCheck.isSelected = selected == PaymentPayType.ALIPAY
        wechatCheck.isSelected = selected == PaymentPayType.WEIXIN
    }
}
