/*
 * Sends the IMEI to Api.service under the key "deviceImei" in a one-entry map and returns its
 * boolean response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun getUserDeviceFlowAd(deviceImei: String): BaseResponse<Boolean> {
    return Api.service.getUserDeviceFlowAd(mapOf("deviceImei" to deviceImei))
}
