package com.obnotec.zliot.data.model

/**
 * 优惠券分页数据
 */
data class CouponListData(
    val records: List<CouponCenterItem>? = null,
    val total: Long = 0,
    val size: Int = 0,
    val current: Int = 0,
    val pages: Int = 0
)
