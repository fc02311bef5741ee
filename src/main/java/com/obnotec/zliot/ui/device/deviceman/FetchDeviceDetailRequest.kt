/*
 * Passes the IMEI straight to the card-status API and returns its response; the caller picks the
 * dispatcher.
 */
package com.obnotec.zliot.ui.device.deviceman

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.network.Api

suspend fun DeviceManageViewModel.fetchDeviceDetailRequest(deviceImei: String): BaseResponse<DeviceHomeApiResponse> {
    return Api.getCardStatusByDevice(deviceImei)
}
