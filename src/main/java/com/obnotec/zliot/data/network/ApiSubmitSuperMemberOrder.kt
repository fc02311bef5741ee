/*
 * Packs four typed order arguments into a fixed-key map and sends it through Api.service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SubmitBalanceOrderResponse

suspend fun submitSuperMemberOrder(
    orderCode: String,
    payType: String,
    supportLianLian: Int,
    actuallyMoney: Double
): BaseResponse<SubmitBalanceOrderResponse> {
    // The keys are fixed here, so callers never spell them; the Int and Double values keep their
    // types inside the map.
    val request = mapOf(
        "orderCode" to orderCode,
        "payType" to payType,
        "supportLianLian" to supportLianLian,
        "actuallyMoney" to actuallyMoney
    )
    return Api.service.submitSuperMemberOrder(request)
}
