/*
 * Runs the 5Ghz order check for one imei on the IO dispatcher and returns the service's Boolean
 * inside the common response.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Api.orderCheck5Ghz(
    imei: String
): BaseResponse<Boolean> = withContext(Dispatchers.IO) {
    service.orderCheck5Ghz(mapOf("imei" to imei))
}
