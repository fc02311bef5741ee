/*
 * Sends the ad-welfare set-meal detail request with deviceImei as its only parameter, built with
 * mapOf rather than Api.buildMap.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.AdWelfareSetmealDetailResponse
import com.obnotec.zliot.data.model.BaseResponse

suspend fun ApiService.getAppAdWelfareSetmealDetail(
    deviceImei: String
): BaseResponse<AdWelfareSetmealDetailResponse> {
    return getAppAdWelfareSetmealDetail(
        mapOf("deviceImei" to deviceImei)
    )
}
