/*
 * Passes the device IMEI to Api.deviceAppUnbind and returns its response unchanged.
 */
package com.obnotec.zliot.ui.device.deviceman

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api

suspend fun unbindDeviceRequest(deviceImei: String): BaseResponse<*> {
    return Api.deviceAppUnbind(deviceImei)
}
