/*
 * Submits a package upgrade order as a PaymentHelper.SubmitOrderApi. It builds an
 * OrderSubmitRequest from the params map and calls Api.orderSubmit. A reply with status 0 and data
 * is converted through SubmitOrderResponse.from, and any other reply returns its status and
 * message with null data.
 */
package com.obnotec.zliot.ui.device.mypackage

import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.OrderSubmitRequest
import com.obnotec.zliot.data.network.Api

/**
 * 升级套餐：提交订单
 */
class UpgradeSubmitOrderApi : PaymentHelper.SubmitOrderApi {

    override suspend fun submit(params: Map<String, Any?>): BaseResponse<PaymentHelper.SubmitOrderResponse> {
        val orderCode = params["orderCode"] as? String ?: ""
        val payType = params["payType"] as? String ?: "ALIPAY"
        // Unlike the speed-up order, absent or non-numeric values get defaults here:
        // supportLianLian becomes 1 and actuallyMoney becomes 0.0.
        val supportLianLian = (params["supportLianLian"] as? Number)?.toInt() ?: 1
        val actuallyMoney = (params["actuallyMoney"] as? Number)?.toDouble() ?: 0.0

        // Arguments are passed by position, and the third one is always the constant 1.
        val request = OrderSubmitRequest(
            orderCode,
            payType,
            1,
            supportLianLian,
            actuallyMoney
        )
        val response = Api.orderSubmit(request)

        return if (response.status == 0 && response.data != null) {
            BaseResponse(
                status = response.status,
                msg = response.msg,
                data = PaymentHelper.SubmitOrderResponse.from(response.data!!)
            )
        } else {
            BaseResponse(status = response.status, msg = response.msg, data = null)
        }
    }
}
