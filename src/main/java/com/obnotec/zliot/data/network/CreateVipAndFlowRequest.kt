/*
 * Map-based overload of createVipAndFlow that passes a caller-built parameter map unchanged to the
 * same service call on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PaymentCreateOrderResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 接口：创建VIP服务/流量包套餐订单（通过Map请求）
 * 
 * @param request 请求参数Map
 * @return PaymentCreateOrderResponse 订单创建结果
 */
suspend fun createVipAndFlow(request: Map<String, Any>): BaseResponse<PaymentCreateOrderResponse> {
    return withContext(Dispatchers.IO) {
        // No keys are checked or added here, so the caller must supply all of them.
        Api.service.createVipAndFlow(request)
    }
}
