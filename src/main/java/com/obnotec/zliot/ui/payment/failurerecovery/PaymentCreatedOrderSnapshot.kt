package com.obnotec.zliot.ui.payment.failurerecovery

/**
 * 已成功创建订单的支付快照。
 */
data class PaymentCreatedOrderSnapshot(
    val orderCode: String,
    /** 创建订单时的原始字段 */
    val createPayload: Map<String, Any?>,
    val baseActuallyMoney: Double,
    val originalTotal: Double,
    val comboDiscount: Double,
)
