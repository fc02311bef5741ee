/*
 * Sends a tarot session update request through the Api's service on the IO dispatcher and returns
 * the service's BaseResponse unchanged.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.TarotUpdateSessionRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 更新塔罗会话
suspend fun Api.tarotUpdateSession(
    request: TarotUpdateSessionRequest
): BaseResponse<Any> {
    // The caller suspends until the IO-dispatched call returns.
    return withContext(Dispatchers.IO) {
        service.tarotUpdateSession(request)
    }
}
