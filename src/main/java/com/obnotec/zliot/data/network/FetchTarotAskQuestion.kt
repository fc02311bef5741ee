/*
 * Suspend wrapper that forwards the ask-question request to Api.service with no checks or mapping.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.TarotAskQuestionRequest
import com.obnotec.zliot.data.model.TarotAskQuestionResponse

/**
 * 占卜主流程（OpenAPI 简写）。
 *
 * 代码功能：将请求体下发到后端并返回解析后的响应。
 */
suspend fun fetchTarotAskQuestion(request: TarotAskQuestionRequest): BaseResponse<TarotAskQuestionResponse> {
    // Errors thrown by the call are not caught here.
    return Api.service.tarotAskQuestion(request)
}
