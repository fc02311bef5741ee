package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 获取设备Sn接口
suspend fun deviceGetSerialNumber(request: Map<String, Any>): BaseResponse<Any> =
    withContext(Dispatchers.IO) { Api.service.deviceGetSerialNumber(request) }
