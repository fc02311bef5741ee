/*
 * Suspend wrapper for confirming a question, so it can only be called from a coroutine or another
 * suspend function.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.TarotConfirmQuestionRequest
import com.obnotec.zliot.data.model.TarotConfirmQuestionResponse

/**
 * 确认占卜问题（主流程简写）。
 *
 * 说明：直接转调 `Api.service.tarotConfirmQuestion` 并返回其响应。
 */
suspend fun fetchTarotConfirmQuestion(
    request: TarotConfirmQuestionRequest
): BaseResponse<TarotConfirmQuestionResponse> {
    // The response passes through unchanged, and exceptions are not caught here.
    return Api.service.tarotConfirmQuestion(request)
}
