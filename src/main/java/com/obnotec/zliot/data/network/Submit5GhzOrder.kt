/*
 * Forwards a Submit5GhzOrderRequest to the service and returns its Submit5GhzOrderResponse wrapper
 * without local checks.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.Submit5GhzOrderRequest
import com.obnotec.zliot.data.model.Submit5GhzOrderResponse

suspend fun submit5GhzOrder(request: Submit5GhzOrderRequest): BaseResponse<Submit5GhzOrderResponse> {
    return Api.service.submit5GhzOrder(request)
}
