/*
 * Submits a free-return order for the shared payment flow. It reads loosely typed values from
 * PaymentHelper's parameter map and builds an OrderSubmitRequest. It then calls
 * Api.freeReturnSubmitOrder and wraps the reply in PaymentHelper's response type.
 */
package com.obnotec.zliot.ui.device.noworries

import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.OrderSubmitRequest
import com.obnotec.zliot.data.network.Api

/**
 * 无忧免费回用的订单提交接口。
 *
 * 职责：
 *   将 PaymentHelper 的通用参数 Map 转成 [OrderSubmitRequest]，
 *   调用 [Api.freeReturnSubmitOrder]，
 *   再把返回结果映射成 [PaymentHelper.SubmitOrderResponse]。
 */
class FreeReturnSubmitOrderApi : PaymentHelper.SubmitOrderApi {

    override suspend fun submit(params: Map<String, Any?>): BaseResponse<PaymentHelper.SubmitOrderResponse> {
        // A missing key or a value of the wrong type gets the default: an Int 99 for actuallyMoney
        // becomes 99.0 through Number, but the string "99" fails the cast and becomes 0.0.
        val request = OrderSubmitRequest(
            orderCode = params["orderCode"] as? String ?: "",
            payType = params["payType"] as? String ?: "ALIPAY",
            supportLianLian = (params["supportLianLian"] as? Number)?.toInt() ?: 1,
            actuallyMoney = (params["actuallyMoney"] as? Number)?.toDouble() ?: 0.0
        )
        val resp = Api.freeReturnSubmitOrder(request)
        // Only status 0 with non-null data is converted; any other reply keeps status and msg with
        // null data.
        return if (resp.status == 0 && resp.data != null) {
            BaseResponse(
                status = resp.status,
                msg = resp.msg,
                data = PaymentHelper.SubmitOrderResponse.from(resp.data!!)
            )
        } else {
            BaseResponse(status = resp.status, msg = resp.msg, data = null)
        }
    }
}
