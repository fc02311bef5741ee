package com.obnotec.zliot.ui.payment.models

import com.obnotec.zliot.ui.payment.PaymentPayType

/**
 * 余额支付弹窗数据类。
 */
data class PaymentBalancePayDialogPayload(
    val paymentAmount: Double,
    val supportAlipay: Boolean,
    val supportWechat: Boolean,
    val defaultPayType: PaymentPayType,
    val payLoading: Boolean = false
)
