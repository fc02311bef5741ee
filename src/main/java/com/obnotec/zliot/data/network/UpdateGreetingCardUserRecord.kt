/*
 * Forwards the greeting card record update to the Api's service on Dispatchers.IO and hands its
 * BaseResponse back.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.UpdateGreetingCardUserRecordRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 更新贺卡用户记录
suspend fun Api.updateGreetingCardUserRecord(
    request: UpdateGreetingCardUserRecordRequest
): BaseResponse<Any> {
    // The caller suspends until the service call finishes or throws.
    return withContext(Dispatchers.IO) {
        service.updateGreetingCardUserRecord(request)
    }
}
