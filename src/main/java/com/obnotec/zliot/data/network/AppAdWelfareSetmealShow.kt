/*
 * Fetches the ad welfare set-meal display data for one device through Api.service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.AdWelfareShowResponse
import com.obnotec.zliot.data.model.BaseResponse

suspend fun appAdWelfareSetmealShow(
    deviceImei: String
): BaseResponse<AdWelfareShowResponse> {
    // The device IMEI is the only parameter sent.
    val params = Api.buildMap("deviceImei" to deviceImei)
    return Api.service.appAdWelfareSetmealShow(params)
}
