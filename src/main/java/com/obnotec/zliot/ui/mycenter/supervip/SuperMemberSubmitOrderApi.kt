/*
 * Reads loosely typed payment parameters with fallbacks, submits the super member order through
 * Api, and rewraps the result as a PaymentHelper order response, keeping status and msg in both
 * outcomes.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api

/**
 * 超级会员开通时提交订单，并转换为 PaymentHelper 的订单响应。
 */
class SuperMemberSubmitOrderApi : PaymentHelper.SubmitOrderApi {
    override suspend fun submit(params: Map<String, Any?>): BaseResponse<PaymentHelper.SubmitOrderResponse> {
        val orderCode = params["orderCode"] as? String ?: ""
        val payType = params["payType"] as? String ?: "ALIPAY"
        // Any Number is accepted, so an Int 30 becomes 30.0, while a missing or non-numeric value
        // becomes 0.0.
        val actuallyMoney = (params["actuallyMoney"] as? Number)?.toDouble()
            ?: 0.0
        val supportLianLian = (params["supportLianLian"] as? Number)?.toInt() ?: 1
        val resp = Api.submitSuperMemberOrder(orderCode, payType, actuallyMoney, supportLianLian)
        // Success needs both status 0 and non-null data, so status 0 with null data takes the else
        // branch and returns null data.
        return if (resp.status == 0 && resp.data != null) {
            BaseResponse(
                data = PaymentHelper.SubmitOrderResponse.from(resp.data),
                status = resp.status,
                msg = resp.msg,
            )
        } else {
            BaseResponse(data = null, status = resp.status, msg = resp.msg)
        }
    }
}
