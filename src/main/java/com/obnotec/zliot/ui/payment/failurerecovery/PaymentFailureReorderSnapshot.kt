package com.obnotec.zliot.ui.payment.failurerecovery

/**
 * 付款失败时保存的下单数据，用于挽回页重新创建订单。
 */
data class PaymentFailureReorderSnapshot(
    val createPayload: Map<String, Any?>,
    val orderType: Int,
    val pageForm: String,
    val baseActuallyMoney: Double,
)
