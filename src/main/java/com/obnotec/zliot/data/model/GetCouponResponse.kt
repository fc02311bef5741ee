/*
 * Holds a coupon reply with a numeric code, an optional message and an optional string payload.
 */
package com.obnotec.zliot.data.model

data class GetCouponResponse(
    val code: Int = 0,
    val message: String? = null,
    val data: String? = null
)
