/*
 * Passes the IMEI directly to the flow-ad API and returns its Boolean-typed response.
 */
package com.obnotec.zliot.ui.device.deviceman

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api

suspend fun DeviceManageViewModel.userDeviceFlowAdRequest(deviceImei: String): BaseResponse<Boolean> {
    return Api.getUserDeviceFlowAd(deviceImei)
}
