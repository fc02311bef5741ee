/*
 * Carries a created order's code and amount, logging them whenever an instance is built.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.utils.LogUtils

data class PaymentCreateOrderResponse(
    val orderCode: String? = null,
    val actuallyMoney: Double = 0.0,
    val succ: PaymentOrderSucc? = null
) {
    /**
     * Runs on every construction, including copy(); succ may be null, so its code logs as null.
     */
    init {
        LogUtils.d(
            "PaymentAmountProbe",
            "[createOrder] orderCode=$orderCode, actuallyMoney=$actuallyMoney, succOrderCode=${succ?.orderCode}"
        )
    }
}
