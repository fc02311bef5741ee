/*
 * Forwards a tarot session spread update to the Api's service on Dispatchers.IO and returns its
 * response as is, with no checks or mapping here.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.TarotUpdateSessionSpreadRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 更新塔罗会话牌阵
suspend fun Api.tarotUpdateSessionSpread(
    request: TarotUpdateSessionSpreadRequest
): BaseResponse<Any> {
    return withContext(Dispatchers.IO) {
        service.tarotUpdateSessionSpread(request)
    }
}
