/*
 * Suspend wrapper for the today-horoscope confirm step, so it can only be called from a coroutine
 * or another suspend function.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.TarotTodayHoroscopeConfirmRequest
import com.obnotec.zliot.data.model.TarotTodayHoroscopeConfirmResponse

/**
 * 今日运势（确认）。
 *
 * 代码功能：调用并返回解析后的响应。
 */
suspend fun fetchTarotTodayHoroscopeConfirm(request: TarotTodayHoroscopeConfirmRequest): BaseResponse<TarotTodayHoroscopeConfirmResponse> {
    // The service result is returned directly, with no checks or mapping.
    return Api.service.tarotTodayHoroscopeConfirm(request)
}
