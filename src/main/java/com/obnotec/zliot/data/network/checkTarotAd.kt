/*
 * Passes any request object to the tarot ad check on the IO dispatcher; the reply is untyped too.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 检查塔罗广告
suspend fun checkTarotAd(request: Any): BaseResponse<Any> {
    return withContext(Dispatchers.IO) {
        Api.service.checkTarotAd(request)
    }
}
