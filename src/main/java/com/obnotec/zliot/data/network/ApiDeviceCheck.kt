package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 设备检测
suspend fun deviceCheck(request: Map<String, Any>): BaseResponse<Any> =
    withContext(Dispatchers.IO) { Api.service.deviceCheck(request) }
