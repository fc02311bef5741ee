/*
 * Immutable state of the super VIP payment screen, defaulting to zero price and empty text.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import com.obnotec.zliot.core.PaymentHelper

data class SuperVipPaymentUiState(
    val price: Double = 0.0,
    val phone: String = "",
    val purchaseRule: String = "",
    val supportAlipay: Boolean = false,
    val supportWechat: Boolean = false,
    val payType: PaymentHelper.PayType = PaymentHelper.PayType.ALIPAY,
    val countdownSuffix: String = ""
) {
    /**
     * False at zero price or with neither payment method supported.
     */
    val canPay: Boolean
        get() = price > 0 && (supportAlipay || supportWechat)
}
