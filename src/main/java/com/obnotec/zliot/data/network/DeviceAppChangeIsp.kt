/*
 * Requests a change of device carrier by passing an untyped request object to the service from the
 * IO dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 接口：设备更换运营商
 * @param request 更换运营商请求参数
 * @return BaseResponse<Any> 更换结果
 */
suspend fun deviceAppChangeIsp(request: Any): BaseResponse<Any> {
    return withContext(Dispatchers.IO) {
        Api.service.deviceAppChangeIsp(request)
    }
}
