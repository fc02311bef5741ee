/*
 * Packs the four exchange arguments into one ExchangeAdWelfareRequest and calls Api.service on the
 * IO dispatcher, so the caller suspends without blocking its own thread.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.ExchangeAdWelfareRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 兑换礼包
 */
suspend fun exchangeAdWelfare(
    deviceId: String,
    adWelfareGearsId: Long,
    effectiveType: Int,
    customEffectiveTime: String?
): BaseResponse<Any> = withContext(Dispatchers.IO) {
    // customEffectiveTime may be null and is passed through as is.
    Api.service.exchangeAdWelfare(
        ExchangeAdWelfareRequest(
            deviceId,
            adWelfareGearsId,
            effectiveType,
            customEffectiveTime
        )
    )
}
