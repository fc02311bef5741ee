/*
 * Suspend wrapper that forwards the explain request to Api.service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.TarotExplainTarotRequest
import com.obnotec.zliot.data.model.TarotExplainTarotResponse

/**
 * 塔罗解读入口（OpenAPI 简写）。
 *
 * 代码功能：将请求体下发到后端并返回解析后的响应。
 */
suspend fun fetchTarotExplainTarot(request: TarotExplainTarotRequest): BaseResponse<TarotExplainTarotResponse> {
    // The response is returned as received, and exceptions from the call propagate to the caller.
    return Api.service.tarotExplainTarot(request)
}
