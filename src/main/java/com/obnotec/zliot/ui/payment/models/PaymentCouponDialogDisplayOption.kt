package com.obnotec.zliot.ui.payment.models

/**
 * 优惠券弹窗展示项模型类。
 */
data class PaymentCouponDialogDisplayOption(
    val couponId: Long? = null,
    val couponCode: String? = null,
    val couponMoney: Double = 0.0,
    val discontValue: Double = 0.0,
    val title: String = "不使用优惠券",
    val available: Boolean = true,
    val unavailableReason: String = ""
)
