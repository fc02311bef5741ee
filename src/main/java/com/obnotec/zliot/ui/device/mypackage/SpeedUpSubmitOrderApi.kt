/*
 * Submits a 5 GHz speed-up upgrade order as a PaymentHelper.SubmitOrderApi. It reads loosely typed
 * values from the params map, builds a Submit5GhzOrderRequest, calls Api.submit5GhzOrder and
 * repackages the reply as a SubmitOrderResponse. Only a reply with status 0 and non-null data
 * yields payment fields; any other reply keeps its status and message and has null data.
 */
package com.obnotec.zliot.ui.device.mypackage

import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.Submit5GhzOrderRequest
import com.obnotec.zliot.data.network.Api

/**
 * 5G加速确认升级：提交订单
 */
class SpeedUpSubmitOrderApi : PaymentHelper.SubmitOrderApi {

    override suspend fun submit(params: Map<String, Any?>): BaseResponse<PaymentHelper.SubmitOrderResponse> {
        // The as? casts make a missing or wrongly typed entry fall back instead of throwing:
        // orderCode becomes an empty string, payType becomes "ALIPAY", and the other values become
        // null.
        val orderCode = params["orderCode"] as? String ?: ""
        val payType = params["payType"] as? String ?: "ALIPAY"
        val deviceFlowId = params["deviceFlowId"] as? String
        // Any Number is accepted, so an Int, Long or Double works here; when the key is absent the
        // value stays null rather than getting a default.
        val supportLianLian = (params["supportLianLian"] as? Number)?.toInt()
        val actuallyMoney = (params["actuallyMoney"] as? Number)?.toDouble()
        val upgradeFlag = params["upgradeFlag"] as? String

        val request = Submit5GhzOrderRequest(
            orderCode = orderCode,
            payType = payType,
            deviceFlowId = deviceFlowId,
            supportLianLian = supportLianLian,
            actuallyMoney = actuallyMoney,
            upgradeFlag = upgradeFlag
        )
        val response = Api.submit5GhzOrder(request)

        return if (response.status == 0 && response.data != null) {
            // Pay info, package value and timestamp go through helper methods on d, and the other
            // fields are copied as they are.
            val d = response.data!!
            BaseResponse(
                status = response.status,
                msg = response.msg,
                data = PaymentHelper.SubmitOrderResponse(
                    prePayOrderInfo = d.payInfoOrPrePayOrderInfo(),
                    appId = d.appId,
                    partnerId = d.partnerId,
                    prepayId = d.prepayId,
                    packageValue = d.wxPackageOrDefault(),
                    nonceStr = d.nonceStr,
                    timeStamp = d.wxTimestampSeconds(),
                    sign = d.sign,
                    signType = d.signType
                )
            )
        } else {
            BaseResponse(status = response.status, msg = response.msg, data = null)
        }
    }
}
