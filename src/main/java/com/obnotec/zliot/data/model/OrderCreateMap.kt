/*
 * Overload of orderCreate that passes a map built by the caller straight to the same service
 * endpoint on the IO dispatcher, so the caller chooses every key.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PaymentCreateOrderResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Api.orderCreate(
    request: Map<String, Any>
): BaseResponse<PaymentCreateOrderResponse> = withContext(Dispatchers.IO) {
    service.orderCreate(request)
}
