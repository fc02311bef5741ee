/*
 * Pairs an optional MarketingCouponInfo with an optional string list; both default to null.
 */
package com.obnotec.zliot.data.model

data class ReceiveMarketingCouponResponse(
    val resCoupon: MarketingCouponInfo? = null,
    val receiveInfoList: List<String>? = null
)
