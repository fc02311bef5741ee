/*
 * Fetches the user's real-name authentication record by passing the caller's parameter map to the
 * service on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 查询用户实名信息
 *
 * @param request 请求参数
 */
suspend fun qryAuthRealName(
    request: Map<String, String>
): BaseResponse<Any> = withContext(Dispatchers.IO) {
    Api.service.qryAuthRealName(request)
}
