/*
 * Forwards a VIP order submit request to the shared Api service, returning its wrapped response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.OrderSubmitRequest
import com.obnotec.zliot.data.model.OrderSubmitResponse

suspend fun vipOrderSubmit(request: OrderSubmitRequest): BaseResponse<OrderSubmitResponse> =
	Api.service.vipOrderSubmit(request)
