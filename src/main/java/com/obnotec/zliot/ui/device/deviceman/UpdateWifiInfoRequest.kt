/*
 * Packs the IMEI, WiFi type, network name and password into a map and sends it through
 * Api.deviceAppModifyWifiInfo.
 */
package com.obnotec.zliot.ui.device.deviceman

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api

suspend fun updateWifiInfoRequest(
    deviceImei: String,
    wifiType: Int,
    name: String,
    password: String?
): BaseResponse<*> {
    val mMap = mapOf(
        "deviceImei" to deviceImei,
        "wifiType" to wifiType,
        "cmdValue" to name,
        "cmdValue2" to (password ?: "")
    )
    return Api.deviceAppModifyWifiInfo(mMap)
}
