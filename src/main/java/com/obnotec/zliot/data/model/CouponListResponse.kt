/*
 * One page of coupon records; missing fields default to zero and an empty list.
 */
package com.obnotec.zliot.data.model

data class CouponListResponse(
    val total: Int = 0,
    val records: List<CouponItem> = emptyList(),
)
