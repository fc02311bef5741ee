/*
 * Asks for a command's result, sending the command under cmd and the IMEI under imei, not
 * deviceImei.
 */
package com.obnotec.zliot.ui.device.deviceman

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api

suspend fun DeviceManageViewModel.pollCmdResultRequest(cmd: String, deviceImei: String): BaseResponse<Any> {
    val params = mapOf(
        "cmd" to cmd,
        "imei" to deviceImei
    )
    return Api.deviceAppCmdResult(params)
}
