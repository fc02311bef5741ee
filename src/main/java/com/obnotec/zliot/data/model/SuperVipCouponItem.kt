/*
 * Coupon id and two money amounts, each nullable, defaulting to null.
 */
package com.obnotec.zliot.data.model

data class SuperVipCouponItem(
    val id: String? = null,
    val couponMoney: Double? = null,
    val couponLimitMoney: Double? = null,
)
