/*
 * Coupon tabs, each pairing a display title with a numeric state and tracking code.
 */
package com.obnotec.zliot.data.model

enum class CouponTabState(
    val title: String,
    val state: Int,
    val trackingCode: String,
) {
    USABLE("未使用", 2, "1061060022130"),
    USED("已使用", 4, "1061060022131"),
    UNAVAILABLE("不可用", 5, "1061060022132"),
}
