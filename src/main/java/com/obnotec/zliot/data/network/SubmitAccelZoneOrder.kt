/*
 * Sends a free-form map to the service; the reply reuses SubmitBalanceOrderResponse, as
 * submitBalanceOrder does.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SubmitBalanceOrderResponse

suspend fun submitAccelZoneOrder(
    request: Map<String, Any>
): BaseResponse<SubmitBalanceOrderResponse> {
    return Api.service.submitAccelZoneOrder(request)
}
