/*
 * Untyped suspend wrapper for the question list, so callers must cast the Any payload.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * 获取占卜问题列表（OpenAPI 简写）。
 *
 * 代码功能：将请求体下发到后端并返回解析后的响应。
 */
suspend fun fetchTarotQuestionAppList(request: Any): BaseResponse<Any> {
    return Api.service.tarotQuestionAppList(request)
}
