/*
 * Creates a combined-payment order from a caller-built map, reusing the accel-zone order response
 * type.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.CreateAccelZoneOrderResponse

suspend fun createCombPayVaOrder(request: Map<String, Any>): BaseResponse<CreateAccelZoneOrderResponse> =
    Api.service.createCombPayVaOrder(request)
