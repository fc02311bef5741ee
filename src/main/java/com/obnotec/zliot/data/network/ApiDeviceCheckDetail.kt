package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 获取检测详情接口
suspend fun deviceCheckDetail(request: Map<String, Any>): BaseResponse<Any> =
    withContext(Dispatchers.IO) { Api.service.deviceCheckDetail(request) }
