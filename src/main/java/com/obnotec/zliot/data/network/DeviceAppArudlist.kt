/*
 * Passes any request object to the service for the arud list on the IO dispatcher and returns an
 * untyped body.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 接口：获取设备arud列表
 * @param request 请求参数
 * @return BaseResponse<Any> 列表结果
 */
suspend fun deviceAppArudlist(request: Any): BaseResponse<Any> {
    return withContext(Dispatchers.IO) {
        Api.service.deviceAppArudlist(request)
    }
}
