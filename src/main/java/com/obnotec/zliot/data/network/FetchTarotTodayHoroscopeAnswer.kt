/*
 * Suspend wrapper that sends the today-horoscope answer request to Api.service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.TarotTodayHoroscopeAnswerRequest
import com.obnotec.zliot.data.model.TarotTodayHoroscopeAnswerResponse

/**
 * 今日运势（回答）。
 *
 * 代码功能：调用并返回解析后的响应。
 */
suspend fun fetchTarotTodayHoroscopeAnswer(request: TarotTodayHoroscopeAnswerRequest): BaseResponse<TarotTodayHoroscopeAnswerResponse> {
    // The response comes back unchanged, and exceptions from the call are not caught here.
    return Api.service.tarotTodayHoroscopeAnswer(request)
}
