package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.Create5GhzOrderRequest
import com.obnotec.zliot.data.model.Create5GhzOrderResponse

/**
 * 创建 5Ghz 支付订单
 */
suspend fun create5GhzOrder(request: Create5GhzOrderRequest): BaseResponse<Create5GhzOrderResponse> =
    Api.service.create5GhzOrder(request)
