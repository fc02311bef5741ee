package com.obnotec.zliot.data.model

/** 优惠券信息 */
data class MarketingCouponInfo(
    val id: String = "",
    val couponMoney: Double = 0.0,
    val couponContent: String? = null,
    val couponLimitType: Int = 0
)
