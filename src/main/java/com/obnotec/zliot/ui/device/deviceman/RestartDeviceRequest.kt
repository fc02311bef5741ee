/*
 * Sends the IMEI under key deviceImei to the reboot endpoint and returns the response unchanged.
 */
package com.obnotec.zliot.ui.device.deviceman

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api

suspend fun DeviceManageViewModel.restartDeviceRequest(deviceImei: String): BaseResponse<Any> {
    val params = mapOf("deviceImei" to deviceImei)
    return Api.deviceAppReboot(params)
}
