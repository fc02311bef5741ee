/*
 * Confirms a refund on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 确认退款
suspend fun confirmRefund(orderReturnCode: String): BaseResponse<Any> {
    return withContext(Dispatchers.IO) {
        // The code is sent as a one-entry map under the key orderReturnCode.
        val request = mapOf("orderReturnCode" to orderReturnCode)
        Api.service.confirmReturn(request)
    }
}
