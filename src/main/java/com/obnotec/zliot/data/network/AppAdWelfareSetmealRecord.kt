/*
 * Builds a paged query from device IMEI and paging numbers, then fetches the exchange history
 * through Api.service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.ExchangeHistoryResponse

suspend fun appAdWelfareSetmealRecord(
    deviceImei: String,
    pageNum: Int,
    pageSize: Int
): BaseResponse<ExchangeHistoryResponse> {
    // Paging values are sent as strings, so pageNum 2 and pageSize 20 become "2" and "20".
    val params = Api.buildMap(
        "deviceImei" to deviceImei,
        "pageNum" to pageNum.toString(),
        "pageSize" to pageSize.toString()
    )
    return Api.service.appAdWelfareSetmealRecord(params)
}
