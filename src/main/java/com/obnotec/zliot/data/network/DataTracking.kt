/*
 * Reports a tracking event by passing the caller's map straight to the service on the IO
 * dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 接口：数据埋点上报
 * @param request 埋点上报请求参数
 * @return BaseResponse 操作结果
 */
suspend fun dataTracking(request: Map<String, Any>): BaseResponse<Any> {
    return withContext(Dispatchers.IO) {
        Api.service.dataTracking(request)
    }
}
