/*
 * Creates an order from four identifiers on the IO dispatcher and returns the payment order
 * response.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PaymentCreateOrderResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Api.orderCreate(
    imei: String,
    iccid: String,
    setmealId: String,
    setmealGroupId: String
): BaseResponse<PaymentCreateOrderResponse> = withContext(Dispatchers.IO) {
    // Key names match the parameter names; the Map overload of orderCreate calls the same service
    // method but leaves the keys to the caller.
    val params = Api.buildMap(
        "imei" to imei,
        "iccid" to iccid,
        "setmealId" to setmealId,
        "setmealGroupId" to setmealGroupId,
    )
    service.orderCreate(params)
}
