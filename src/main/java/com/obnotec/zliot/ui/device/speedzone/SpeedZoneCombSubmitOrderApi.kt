package com.obnotec.zliot.ui.device.speedzone

import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api

private class SpeedZoneCombSubmitOrderApi : PaymentHelper.SubmitOrderApi {
    override suspend fun submit(params: Map<String, Any?>): BaseResponse<PaymentHelper.SubmitOrderResponse> {
        val response = Api.submitCombPayVaOrder(params)
        return BaseResponse(
            status = response.status,
            msg = response.msg,
            data = response.data?.let { PaymentHelper.SubmitOrderResponse.from(it) }
        )
    }
}
