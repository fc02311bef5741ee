/*
 * Shows a centered dialog that reminds the user an order is still unpaid and states the discount
 * it carries, with buttons to pay or to give up. Callers use the companion show(), which builds
 * the dialog and displays it. onCreate sets the layout and calls initView to wire the views, and
 * onStart then sizes the window. The cancel and confirm buttons each send a tracking event,
 * dismiss the dialog and then run their callback. The close icon only dismisses, and the dismiss
 * listener sends one more event on every close.
 */
package com.obnotec.zliot.ui.mycenter.order

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.OrderDetail
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 优惠提示弹窗
 */
class DiscountPopupDialog(
    context: Context,
    private val orderDetail: OrderDetail,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit
) : Dialog(context, R.style.CommonDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_discount_popup)
        setCanceledOnTouchOutside(true)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart rather than onCreate so the window is sized after the content view
        // exists, and again each time the dialog is shown: 80% of the width and a 0.49 dim.
        DialogWindowUi.applyCenterWidthFraction(
            this,
            WIDTH_FRACTION,
            dimAmount = DIM_AMOUNT
        )
    }

    private fun initView() {
        // Title
        findViewById<android.widget.TextView>(R.id.tv_my_popup_title).text = "提示"

        // 计算优惠金额并格式化
        val actuallyMoney = orderDetail.actuallyMoney ?: 0.0
        // Missing amounts count as zero, so a partly filled OrderDetail still gives a number.
        val premiumMoney = orderDetail.premiumMoney ?: 0.0
        val totalMoney = orderDetail.totalMoney ?: 0.0
        
        // Discount is actual plus premium minus total, passed through PriceUtils.initNum. For
        // example, actual 100.0, premium 20.0 and total 99.0 gives 21.0.
        val discountAmount = PriceUtils.initNum(actuallyMoney + premiumMoney - totalMoney)
        val formattedDiscount = PriceUtils.formatPrice(discountAmount)
        
        val contentText = "订单待支付，已享受${formattedDiscount}元优惠"
        
        // 使用SpannableString设置部分文字样式
        val spannableString = SpannableString(contentText)
        // The fixed prefix holds no digits, so the first match is the amount itself. The index
        // check keeps setSpan from getting a negative start.
        val discountStartIndex = contentText.indexOf(formattedDiscount)
        if (discountStartIndex >= 0) {
            val discountEndIndex = discountStartIndex + formattedDiscount.length
            spannableString.setSpan(
                ForegroundColorSpan(context.getColor(R.color.danger_ff5e)),
                discountStartIndex,
                discountEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The size span covers the same range as the color span, so only the amount is both
            // red and larger.
            spannableString.setSpan(
                AbsoluteSizeSpan(context.resources.getDimensionPixelSize(R.dimen.sp_20)),
                discountStartIndex,
                discountEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        
        findViewById<android.widget.TextView>(R.id.tv_content).text = spannableString

        // 设置按钮文案
        findViewById<android.widget.TextView>(R.id.tv_my_popup_cancel_label).text = "忍痛放弃"
        findViewById<android.widget.TextView>(R.id.tv_my_popup_confirm_label).text = "去支付"

        // 取消按钮（真取消）
        findViewById<View>(R.id.btn_my_popup_cancel).setOnClickListener {
            // The event is sent before dismiss(), so a cancel reports this event first and then
            // the dismiss event.
            TrackingUtil.track(context, 1071070112299L, 3)
            dismiss()
            // The callback runs after the dialog is gone, so it may safely show other UI.
            onCancel()
        }

        // 确定按钮（去支付）
        findViewById<View>(R.id.btn_my_popup_confirm).setOnClickListener {
            TrackingUtil.track(context, 1071070112298L, 3)
            dismiss()
            onConfirm()
        }

        // 关闭按钮（暂不支付）
        findViewById<ImageView>(R.id.iv_my_popup_close).setOnClickListener {
            // Only dismisses: neither onConfirm nor onCancel runs, and only the dismiss event is
            // tracked.
            dismiss()
        }

        // 监听弹窗关闭，上报跟踪事件
        setOnDismissListener {
            // Fires for every close path, including the buttons, the close icon, an outside touch
            // and back.
            TrackingUtil.track(context, 1071070112300L, 3)
        }
    }

    companion object {
        private const val WIDTH_FRACTION = 0.80f
        private const val DIM_AMOUNT = 0.49f

        /**
         * 显示优惠提示弹窗
         * @param context Context
         * @param orderDetail 订单详情
         * @param onConfirm 确定回调
         * @param onCancel 取消回调
         */
        fun show(
            context: Context,
            orderDetail: OrderDetail,
            onConfirm: () -> Unit,
            onCancel: () -> Unit
        ) {
            // Each call builds a new dialog, so calling it twice shows two stacked dialogs.
            DiscountPopupDialog(context, orderDetail, onConfirm, onCancel).apply {
                show()
            }
        }
    }
}
