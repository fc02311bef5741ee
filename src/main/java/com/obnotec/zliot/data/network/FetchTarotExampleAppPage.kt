/*
 * Suspend wrapper that fetches one page of records from Api.service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.TarotExampleAppPageRequest
import com.obnotec.zliot.data.model.TarotExampleAppPageResponse

/**
 * 分页获取解读历史记录（OpenAPI 简写）。
 *
 * 代码功能：将请求体下发到后端并返回解析后的响应。
 */
suspend fun fetchTarotExampleAppPage(request: TarotExampleAppPageRequest): BaseResponse<TarotExampleAppPageResponse> {
    // Paging values travel inside the request, and this call neither fills nor checks them.
    return Api.service.tarotExampleAppPage(request)
}
