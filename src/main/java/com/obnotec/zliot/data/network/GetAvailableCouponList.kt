/*
 * Builds the query for coupons available to a recharge from optional set-meal, group,
 * recharge-center and ICCID filters plus the proxy-charging flag.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.CouponMaybeUseItem

/**
 * 获取充值可用优惠券列表
 * 空白的字符串参数以 null 传入，isLimitedTimeOffer 以 1/0 传入。
 */
suspend fun ApiService.getAvailableCouponList(
    setmealId: String? = null,
    groupId: String? = null,
    rechargeCenterId: String? = null,
    isLimitedTimeOffer: Boolean = false,
    iccids: String? = null,
    isProxyCharging: Int
): BaseResponse<List<CouponMaybeUseItem>> {
    // All six keys are always present. For example, setmealId "  " with isLimitedTimeOffer true
    // yields "setmealId" to null and "isLimitedTimeOffer" to 1. Keys are never dropped, so null
    // values reach the request map.
    return getAvailableCouponList(
        mapOf(
            "setmealId" to setmealId?.takeIf { it.isNotBlank() },
            "groupId" to groupId?.takeIf { it.isNotBlank() },
            "rechargeCenterId" to rechargeCenterId?.takeIf { it.isNotBlank() },
            "isLimitedTimeOffer" to (if (isLimitedTimeOffer) 1 else 0),
            "iccids" to iccids?.takeIf { it.isNotBlank() },
            "isProxyCharging" to isProxyCharging
        )
    )
}
