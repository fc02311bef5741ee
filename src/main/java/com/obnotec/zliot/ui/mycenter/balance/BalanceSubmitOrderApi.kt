/*
 * Adapts PaymentHelper's generic submit-order contract to the balance recharge endpoint. It pulls
 * typed values out of a loosely typed parameter map, falling back to defaults where needed. It
 * then calls Api.submitBalanceOrder and rewraps a successful result into
 * PaymentHelper.SubmitOrderResponse.
 */
package com.obnotec.zliot.ui.mycenter.balance

import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SubmitBalanceOrderResponse
import com.obnotec.zliot.data.network.Api

/**
 * 余额充值提交订单API实现
 */
class BalanceSubmitOrderApi : PaymentHelper.SubmitOrderApi {
    override suspend fun submit(params: Map<String, Any?>): BaseResponse<PaymentHelper.SubmitOrderResponse> {
        // Each key is read with a safe cast, and a missing or wrongly typed value takes the
        // default. For example, an absent payType becomes "ALIPAY", an actuallyMoney of Int 50
        // becomes 50.0, and a channel passed as the string "2" becomes 1.
        val orderCode = params["orderCode"] as? String ?: ""
        val payType = params["payType"] as? String ?: "ALIPAY"
        val actuallyMoney = (params["actuallyMoney"] as? Number)?.toDouble() ?: 0.0
        val supportLianLian = (params["supportLianLian"] as? Number)?.toInt() ?: 1
        val channel = (params["channel"] as? Number)?.toInt() ?: 1

        val result = Api.submitBalanceOrder(
            orderCode = orderCode,
            payType = payType,
            actuallyMoney = actuallyMoney,
            supportLianLian = supportLianLian,
            channel = channel
        )

        // Only status 0 with non-null data is converted. Any other result passes its status and
        // message through with null data, so callers must check the status.
        return if (result.status == 0 && result.data != null) {
            // 将 SubmitBalanceOrderResponse 转换为 PaymentHelper.SubmitOrderResponse
            BaseResponse(
                status = result.status,
                msg = result.msg,
                data = PaymentHelper.SubmitOrderResponse.from(result.data as SubmitBalanceOrderResponse)
            )
        } else {
            BaseResponse(status = result.status, msg = result.msg, data = null)
        }
    }
}
