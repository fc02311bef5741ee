/*
 * Forwards a caller-built map of order fields to Api.service as-is, so the keys and values are not
 * checked here.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SubmitBalanceOrderResponse

suspend fun submitCombPayVaOrder(request: Map<String, Any>): BaseResponse<SubmitBalanceOrderResponse> =
    Api.service.submitCombPayVaOrder(request)
