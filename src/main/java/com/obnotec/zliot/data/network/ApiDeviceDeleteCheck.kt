package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 删除检测记录接口
suspend fun deviceDeleteCheck(request: Map<String, Any>): BaseResponse<Any> =
    withContext(Dispatchers.IO) { Api.service.deviceDeleteCheck(request) }
