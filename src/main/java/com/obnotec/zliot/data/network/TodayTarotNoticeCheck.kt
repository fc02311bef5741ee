/*
 * Sends the untyped notice-check request to the Api's service off the caller's thread.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 检查今日塔罗通知
suspend fun Api.todayTarotNoticeCheck(
    request: Any
): BaseResponse<Any> {
    // The caller resumes once this call completes.
    return withContext(Dispatchers.IO) {
        service.todayTarotNoticeCheck(request)
    }
}
