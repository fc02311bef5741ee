/*
 * Runs the hasReturn order query for one imei on the IO dispatcher, with the imei sent as a
 * one-entry map.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Api.orderHasReturn(
    imei: String
): BaseResponse<Boolean> = withContext(Dispatchers.IO) {
    service.orderHasReturn(mapOf("imei" to imei))
}
