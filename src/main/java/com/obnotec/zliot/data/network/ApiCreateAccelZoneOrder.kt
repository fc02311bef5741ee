package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.CreateAccelZoneOrderResponse

/**
 * 加速区：创建订单
 */
suspend fun createAccelZoneOrder(request: Map<String, Any>): BaseResponse<CreateAccelZoneOrderResponse> =
    Api.service.createAccelZoneOrder(request)
