/*
 * Withdraws a refund request by wrapping its return code in a map for the service call.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 撤销退款
 */
suspend fun cancelRefund(orderReturnCode: String): BaseResponse<Int> = withContext(Dispatchers.IO) {
    // The code is sent as a one-entry map under the key orderReturnCode, and the result comes back
    // as a BaseResponse of Int.
    Api.service.cancelReturn(mapOf("orderReturnCode" to orderReturnCode))
}
