/*
 * Wraps the IMEI in a one-entry map under key "imei" and sends it, expecting a Boolean-typed
 * response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun deviceAppSwitchWifiChannel(imei: String): BaseResponse<Boolean> {
    return Api.service.deviceAppSwitchWifiChannel(mapOf("imei" to imei))
}
