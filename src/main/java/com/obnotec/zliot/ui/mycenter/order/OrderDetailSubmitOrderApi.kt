/*
 * Adapts the order-detail screen's payment submission to the PaymentHelper.SubmitOrderApi
 * contract. submit reads loosely typed params and builds an OrderSubmitRequest. It sends that
 * request to the regular or VIP endpoint, chosen by the orderDetailType fixed at construction,
 * then rewraps the reply as a BaseResponse of PaymentHelper.SubmitOrderResponse.
 */
package com.obnotec.zliot.ui.mycenter.order

import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.OrderSubmitRequest
import com.obnotec.zliot.data.model.OrderSubmitResponse
import com.obnotec.zliot.data.network.Api

/**
 * 订单详情页的提交订单支付请求
 */
class OrderDetailSubmitOrderApi(
    private val upgradeFlag: Int,
    private val orderDetailType: Int?
) : PaymentHelper.SubmitOrderApi {

    override suspend fun submit(params: Map<String, Any?>): BaseResponse<PaymentHelper.SubmitOrderResponse> {
        // Missing or wrongly typed params fall back to defaults: payType becomes "ALIPAY",
        // supportLianLian becomes 1 and actuallyMoney becomes 0.0. Any Number is accepted, so an
        // Int 12 becomes 12.0.
        val orderCode = params["orderCode"] as? String ?: ""
        val paymentMode = params["payType"] as? String ?: "ALIPAY"
        val selectWallet = (params["supportLianLian"] as? Number)?.toInt() ?: 1
        val useAccountAmount = (params["actuallyMoney"] as? Number)?.toDouble() ?: 0.0
        // 详情类型为 3 时走 VIP 订单提交接口
        val res = if (orderDetailType != 3) {
            // A null orderDetailType also takes this regular path, since null != 3. In both
            // branches an upgradeFlag of 0 is sent as null, while 1 is sent as 1.
            Api.orderSubmit(
                OrderSubmitRequest(
                    orderCode = orderCode,
                    payType = paymentMode,
                    upgradeFlag = upgradeFlag.takeIf { it != 0 },
                    supportLianLian = selectWallet,
                    actuallyMoney = useAccountAmount
                )
            )
        } else {
            Api.vipOrderSubmit(
                OrderSubmitRequest(
                    orderCode = orderCode,
                    payType = paymentMode,
                    upgradeFlag = upgradeFlag.takeIf { it != 0 },
                    supportLianLian = selectWallet,
                    actuallyMoney = useAccountAmount
                )
            )
        }
        // Data is converted only on status 0 with a body present. Otherwise status and msg still
        // pass through with null data, so the caller can show the failure.
        val inner = if (res.status == 0 && res.data != null) {
            PaymentHelper.SubmitOrderResponse.from(res.data as OrderSubmitResponse)
        } else null
        return BaseResponse(status = res.status, msg = res.msg, data = inner)
    }
}
