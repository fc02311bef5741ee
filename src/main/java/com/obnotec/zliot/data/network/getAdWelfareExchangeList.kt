/*
 * Loads one page of ad-welfare exchange history for a device on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.ExchangeHistoryResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getAdWelfareExchangeList(deviceImei: String, pageNum: Int, pageSize: Int): BaseResponse<ExchangeHistoryResponse> =
    withContext(Dispatchers.IO) {
        // The page numbers are turned into strings first, so every value handed to Api.buildMap
        // here is a String.
        Api.service.getAdWelfareExchangeList(
            Api.buildMap(
                "deviceImei" to deviceImei,
                "pageNum" to pageNum.toString(),
                "pageSize" to pageSize.toString()
            )
        )
    }
