/*
 * Provides a string-argument form of the balance-and-flow order call, which assembles its own
 * request map before sending it.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PaymentCreateOrderResponse

/**
 * createBalanceAndFlow built from the device ids and the chosen plan ids.
 */
suspend fun createBalanceAndFlow(
    imei: String,
    iccid: String,
    setmealId: String,
    setmealGroupId: String
): BaseResponse<PaymentCreateOrderResponse> {
    val request = Api.buildMap(
        "imei" to imei,
        "iccid" to iccid,
        "setmealId" to setmealId,
        "setmealGroupId" to setmealGroupId
    )
    // Uses the same service method name as the overload that takes a ready map.
    return Api.service.createBalanceAndFlow(request)
}
