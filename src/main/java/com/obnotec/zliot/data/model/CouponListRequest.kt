/*
 * Request for one user's coupons, defaulting to page 1 of up to 1000 records.
 */
package com.obnotec.zliot.data.model

data class CouponListRequest(
    val userId: String,
    val pageSize: Int = 1000,
    val pageNum: Int = 1,
    val couponCodeState: Int,
)
