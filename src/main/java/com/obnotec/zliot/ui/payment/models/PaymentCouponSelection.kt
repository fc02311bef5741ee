package com.obnotec.zliot.ui.payment.models

/**
 * 选中优惠券模型类。
 */
data class PaymentCouponSelection(
    val couponId: Long? = null,
    val couponCode: String? = null,
    val couponMoney: Double = 0.0,
    val discontValue: Double = 0.0
)
