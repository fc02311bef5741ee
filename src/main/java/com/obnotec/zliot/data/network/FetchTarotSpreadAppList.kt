/*
 * Suspend wrapper that fetches the spread list.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.TarotSpread

/**
 * 塔罗牌牌阵列表（OpenAPI 简写）。
 *
 * 代码功能：调用后端接口并返回牌阵列表响应。
 */
suspend fun fetchTarotSpreadAppList(request: Map<String, String>): BaseResponse<List<TarotSpread>> {
    // The string map is passed on as-is, with no keys added or checked.
    return Api.service.tarotSpreadAppList(request)
}
