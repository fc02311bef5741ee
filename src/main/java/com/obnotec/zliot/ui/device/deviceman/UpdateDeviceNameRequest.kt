/*
 * Puts the IMEI and new device name into a map and sends it through Api.deviceAppUpdateName.
 */
package com.obnotec.zliot.ui.device.deviceman

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api

suspend fun updateDeviceNameRequest(deviceImei: String, deviceName: String): BaseResponse<*> {
    // The IMEI goes under the key "imei", unlike the "deviceImei" key used by the sleep and WiFi
    // requests.
    val deviceAppUpdateDeviceNameRequestMap = mapOf(
        "imei" to deviceImei,
        "deviceName" to deviceName
    )
    return Api.deviceAppUpdateName(deviceAppUpdateDeviceNameRequestMap)
}
