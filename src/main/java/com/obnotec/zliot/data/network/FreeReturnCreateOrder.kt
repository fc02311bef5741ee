/*
 * Forwards a FreeReturnCreateOrderRequest to Api.service.freeReturnCreateOrder, and the reply is
 * typed with PaymentCreateOrderResponse rather than a type of its own.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.FreeReturnCreateOrderRequest
import com.obnotec.zliot.data.model.PaymentCreateOrderResponse

suspend fun freeReturnCreateOrder(request: FreeReturnCreateOrderRequest): BaseResponse<PaymentCreateOrderResponse> = Api.service.freeReturnCreateOrder(request)
