/*
 * Adapts the combined-pay order endpoint to PaymentHelper's SubmitOrderApi. The params are cast
 * and copied into a mutable map for the call. The reply keeps its status and msg, and data is
 * converted with SubmitOrderResponse.from, staying null when the response has none.
 */
package com.obnotec.zliot.ui.device.speedzone

import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api

internal class SpeedZoneCombSubmitOrderApi : PaymentHelper.SubmitOrderApi {
    override suspend fun submit(params: Map<String, Any?>): BaseResponse<PaymentHelper.SubmitOrderResponse> {
        @Suppress("UNCHECKED_CAST")
        val response = Api.submitCombPayVaOrder((params as Map<String, Any>).toMutableMap())
        return BaseResponse(
            status = response.status,
            msg = response.msg,
            data = response.data?.let { PaymentHelper.SubmitOrderResponse.from(it) }
        )
    }
}
