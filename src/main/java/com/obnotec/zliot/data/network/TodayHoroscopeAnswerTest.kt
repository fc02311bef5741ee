/*
 * Submits the untyped answer-test request to the Api's service on Dispatchers.IO.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 今日星座答题测试
suspend fun Api.todayHoroscopeAnswerTest(
    request: Any
): BaseResponse<Any> {
    // Any exception the service call throws propagates out of withContext to the caller.
    return withContext(Dispatchers.IO) {
        service.todayHoroscopeAnswerTest(request)
    }
}
