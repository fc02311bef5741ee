/*
 * Turns the loosely typed parameter map into an OrderSubmitRequest and calls Api.orderSubmit. A
 * successful body is converted to PaymentHelper.SubmitOrderResponse, and any other outcome keeps
 * status and message with null data.
 */
package com.obnotec.zliot.ui.payment.failurerecovery

import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.OrderSubmitRequest
import com.obnotec.zliot.data.model.OrderSubmitResponse
import com.obnotec.zliot.data.network.Api

/** 失败兜底页「继续支付」时提交 orderSubmit。 */
internal class FailureRecoverySubmitOrderApi : PaymentHelper.SubmitOrderApi {
    override suspend fun submit(params: Map<String, Any?>): BaseResponse<PaymentHelper.SubmitOrderResponse> {
        // Values of the wrong type count as missing and get defaults; for example, a payType of 5
        // becomes "ALIPAY".
        val orderCode = params["orderCode"] as? String ?: ""
        val payType = params["payType"] as? String ?: "ALIPAY"
        // Any Number is accepted, so a Long 0 gives 0 and an Int 12 for actuallyMoney gives 12.0.
        val supportLianLian = (params["supportLianLian"] as? Number)?.toInt() ?: 1
        val actuallyMoney = (params["actuallyMoney"] as? Number)?.toDouble() ?: 0.0
        val request = OrderSubmitRequest(
            orderCode,
            payType,
            null,
            supportLianLian,
            actuallyMoney
        )
        val body = Api.orderSubmit(request)
        // Status 0 with null data is still returned as a response with null data.
        return if (body.status == 0 && body.data != null) {
            BaseResponse(
                status = body.status,
                msg = body.msg,
                data = PaymentHelper.SubmitOrderResponse.from(body.data as OrderSubmitResponse),
            )
        } else {
            BaseResponse(status = body.status, msg = body.msg, data = null)
        }
    }
}
