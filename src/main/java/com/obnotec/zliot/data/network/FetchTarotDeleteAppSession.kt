/*
 * Suspend wrapper for deleting a session.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.TarotDeleteAppSessionRequest

/**
 * 删除历史记录（OpenAPI 简写）。
 *
 * 代码功能：调用后端删除接口并返回响应。
 */
suspend fun fetchTarotDeleteAppSession(request: TarotDeleteAppSessionRequest): BaseResponse<Any> {
    // The payload is typed Any, so callers must cast it to use it.
    return Api.service.tarotDeleteAppSession(request)
}
