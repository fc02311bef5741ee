/*
 * Builds the V2 set-meal detail request from the device IMEI, proxy-charging flag, coupon filter
 * and an optional auto-marketing flag.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SetmealDetailResponse

suspend fun ApiService.getAppSetmealDetailV2(
    deviceImei: String,
    isProxyCharging: Int,
    filterCouponId: String,
    isAutoMarketing: Int? = null
): BaseResponse<SetmealDetailResponse> {
    // supperActive is always sent as 1, and a null isAutoMarketing still goes to Api.buildMap,
    // which decides how it is handled.
    return getAppSetmealDetailV2(
        Api.buildMap(
            "deviceImei" to deviceImei,
            "supperActive" to 1,
            "isProxyCharging" to isProxyCharging,
            "filterCouponId" to filterCouponId,
            "isAutoMarketing" to isAutoMarketing
        )
    )
}
