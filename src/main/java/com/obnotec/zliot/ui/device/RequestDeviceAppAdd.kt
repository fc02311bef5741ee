/*
 * Sends the add-device payload to the API's device add call and returns its wrapped response as
 * is.
 */
package com.obnotec.zliot.ui.device

import com.obnotec.zliot.data.model.AddDeviceRequest
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.network.Api

internal suspend fun requestDeviceAppAdd(payload: AddDeviceRequest): BaseResponse<DeviceHomeApiResponse> = Api.deviceAppAdd(payload)
