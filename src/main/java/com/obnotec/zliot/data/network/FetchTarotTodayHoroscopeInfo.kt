/*
 * Suspend wrapper that requests today-horoscope info from Api.service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.TarotTodayHoroscopeInfoRequest
import com.obnotec.zliot.data.model.TarotTodayHoroscopeInfoResponse

/**
 * 今日运势信息（OpenAPI 简写）。
 *
 * 代码功能：调用并返回解析后的响应。
 */
suspend fun fetchTarotTodayHoroscopeInfo(request: TarotTodayHoroscopeInfoRequest): BaseResponse<TarotTodayHoroscopeInfoResponse> {
    // The result is returned unchanged, and any exception from the call propagates to the caller.
    return Api.service.tarotTodayHoroscopeInfo(request)
}
