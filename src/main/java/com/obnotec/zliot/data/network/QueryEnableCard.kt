/*
 * Finds the cards that can be used by sending the typed request to the service on the IO
 * dispatcher; the payload is one card-info object, not a list.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.FreeReturnCardInfo
import com.obnotec.zliot.data.model.QueryEnableCardRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 查询可用的卡
 *
 * @param request 查询可用卡请求
 */
suspend fun queryEnableCard(
    request: QueryEnableCardRequest
): BaseResponse<FreeReturnCardInfo> = withContext(Dispatchers.IO) {
    Api.service.queryEnableCard(request)
}
