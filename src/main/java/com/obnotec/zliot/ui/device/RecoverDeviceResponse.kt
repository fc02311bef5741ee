/*
 * Asks the API to resume a device's SIM, sending the IMEI under the deviceImei key.
 */
package com.obnotec.zliot.ui.device

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api

internal suspend fun recoverDeviceResponse(deviceImei: String): BaseResponse<Any> {
    return Api.toResumeSim(mapOf("deviceImei" to deviceImei))
}
