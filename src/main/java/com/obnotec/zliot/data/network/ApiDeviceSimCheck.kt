package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// SIM卡检测
suspend fun deviceSimCheck(request: Map<String, Any>): BaseResponse<Any> =
    withContext(Dispatchers.IO) { Api.service.deviceSimCheck(request) }
