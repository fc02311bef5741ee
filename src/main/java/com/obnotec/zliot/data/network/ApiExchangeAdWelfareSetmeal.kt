/*
 * Sends the device id and gears id as an ExchangeAdWelfareSetmealRequest via Api.service on the IO
 * dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.ExchangeAdWelfareSetmealRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 兑换套餐
 */
suspend fun exchangeAdWelfareSetmeal(deviceId: String, adWelfareGearsId: Long): BaseResponse<Any> =
    withContext(Dispatchers.IO) {
        // Any exception from this call propagates out of withContext to the caller.
        Api.service.exchangeAdWelfareSetmeal(
            ExchangeAdWelfareSetmealRequest(deviceId, adWelfareGearsId)
        )
    }
