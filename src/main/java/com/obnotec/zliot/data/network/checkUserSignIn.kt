/*
 * Runs the sign-in status check on the IO dispatcher, passing an untyped request and returning an
 * untyped reply.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 检查用户签到状态
suspend fun checkUserSignIn(request: Any): BaseResponse<Any> {
    return withContext(Dispatchers.IO) {
        Api.service.checkUserSignIn(request)
    }
}
