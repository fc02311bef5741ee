/*
 * Builds a balance-order body as a map of named fields and sends it to
 * Api.service.submitBalanceOrder.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SubmitBalanceOrderResponse

suspend fun submitBalanceOrder(
    orderCode: String,
    payType: String,
    supportLianLian: Int,
    actuallyMoney: Double,
    channel: Int,
    orderType: Int?
): BaseResponse<SubmitBalanceOrderResponse> {
    // These five fields are present in every request.
    val map = mutableMapOf<String, Any>(
        "orderCode" to orderCode,
        "payType" to payType,
        "supportLianLian" to supportLianLian,
        "actuallyMoney" to actuallyMoney,
        "channel" to channel
    )
    // A null orderType leaves the key out entirely, so the map never holds a null value.
    if (orderType != null) {
        map["orderType"] = orderType
    }
    return Api.service.submitBalanceOrder(map)
}
