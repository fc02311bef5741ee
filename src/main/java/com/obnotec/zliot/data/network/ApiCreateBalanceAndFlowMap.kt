/*
 * Sends a caller-built map unchanged to create a balance-and-flow payment order.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PaymentCreateOrderResponse

suspend fun createBalanceAndFlow(request: Map<String, Any>): BaseResponse<PaymentCreateOrderResponse> =
    Api.service.createBalanceAndFlow(request)
