/*
 * Fetches accelerate-zone config for one device IMEI and returns the API's BaseResponse unchanged,
 * without validating it.
 */
package com.obnotec.zliot.ui.device

import com.obnotec.zliot.data.model.AccelerateZoneConfResponse
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api

internal suspend fun fetchAccelerateZoneConf(deviceImei: String): BaseResponse<AccelerateZoneConfResponse> {
    return Api.getAccelerateZoneConf(deviceImei)
}
