package com.obnotec.zliot.data.model

/**
 * 优惠券抵扣项
 */
data class CouponDiscountItem(
    val id: String? = null,
    val couponCode: String? = null,
    val couponMoney: Double = 0.0,
    val discontValue: Double? = null,
    val couponName: String? = null
)
