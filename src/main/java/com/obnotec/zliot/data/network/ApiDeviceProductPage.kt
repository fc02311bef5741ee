package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 获取设备的产品分页数据接口
suspend fun deviceProductPage(request: Map<String, String>): BaseResponse<Any> =
    withContext(Dispatchers.IO) { Api.service.deviceProductPage(request) }
