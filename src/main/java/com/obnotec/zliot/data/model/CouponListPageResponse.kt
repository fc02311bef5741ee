package com.obnotec.zliot.data.model

/**
 * 优惠券分页响应
 */
data class CouponListPageResponse(
    val code: Int = 0,
    val message: String? = null,
    val data: CouponListData? = null
)
