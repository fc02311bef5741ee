/*
 * Sends one device's IMEI and an integer command value to Api.deviceAppSleep as a map, returning
 * the response unchanged.
 */
package com.obnotec.zliot.ui.device.deviceman

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api

suspend fun updateSleepRequest(deviceImei: String, cmdValue: Int): BaseResponse<*> {
    val deviceAppSleepRequestMap = mapOf(
        "deviceImei" to deviceImei,
        "cmdValue" to cmdValue
    )
    return Api.deviceAppSleep(deviceAppSleepRequestMap)
}
