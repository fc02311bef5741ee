/*
 * Sends the IMEI twice to Api.service: as its own argument and inside a map keyed "imei".
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun deviceAppUnbind(imei: String): BaseResponse<Any> {
    return Api.service.deviceAppUnbind(imei, mapOf("imei" to imei))
}
