/*
 * Fetches set-meal details for one device and recharge center, running the service call on the IO
 * dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SetmealDetailResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getAPPSetmealDetail(
    rechargeCenterId: String,
    deviceImei: String,
    isProxyCharging: Int
): BaseResponse<SetmealDetailResponse> = withContext(Dispatchers.IO) {
    // isProxyCharging goes into Api.buildMap as an Int, while the other two values are Strings.
    Api.service.getAppSetmealDetail(
        Api.buildMap(
            "rechargeCenterId" to rechargeCenterId,
            "deviceImei" to deviceImei,
            "isProxyCharging" to isProxyCharging
        )
    )
}
