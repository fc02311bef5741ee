package com.obnotec.zliot.data.model

/**
 * 可用优惠券响应包裹：{ code, message, data: [...] }。
 */
data class AvailableCouponResponse(
    val code: Int = 0,
    val message: String? = null,
    val data: List<CouponCenterItem>? = null,
)
