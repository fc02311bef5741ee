/*
 * Sends an OrderSubmitRequest through Api.service.freeReturnSubmitOrder and returns the
 * BaseResponse carrying an OrderSubmitResponse, adding no checks or error handling.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.OrderSubmitRequest
import com.obnotec.zliot.data.model.OrderSubmitResponse

suspend fun freeReturnSubmitOrder(request: OrderSubmitRequest): BaseResponse<OrderSubmitResponse> = Api.service.freeReturnSubmitOrder(request)
