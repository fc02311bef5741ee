package com.obnotec.zliot.ui.payment.models

/**
 * 优惠券数据模型
 */
data class PaymentCouponDialogOption(
    val couponId: Long? = null,
    val couponCode: String? = null,
    val couponMoney: Double = 0.0,
    val discontValue: Double = 0.0,
    val title: String = "不使用优惠券"
)
