/*
 * Adapts the accelerate-zone order endpoint to PaymentHelper's SubmitOrderApi by forwarding the
 * params to Api.submitAccelZoneOrder and rewrapping the status, message and converted order data.
 */
package com.obnotec.zliot.ui.device.speedzone

import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api

internal class SpeedZoneSingleSubmitOrderApi : PaymentHelper.SubmitOrderApi {

    override suspend fun submit(params: Map<String, Any?>): BaseResponse<PaymentHelper.SubmitOrderResponse> {
        // The cast is unchecked, so any null values in params still reach the request map.
        @Suppress("UNCHECKED_CAST")
        val resp = Api.submitAccelZoneOrder((params as Map<String, Any>).toMutableMap())
        // When the response carries no data, the rebuilt response keeps data as null.
        return BaseResponse(
            status = resp.status,
            msg = resp.msg,
            data = resp.data?.let { PaymentHelper.SubmitOrderResponse.from(it) },
        )
    }
}
