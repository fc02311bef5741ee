/*
 * Builds an UpdateSwitchStatusRequest from the device IMEI and switch value, then sends it through
 * Api.service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.UpdateSwitchStatusRequest

// 更新开关状态
suspend fun deviceAppUpdateSwitchStatus(deviceImei: String, intelligentSwitch: Int): BaseResponse<Any> {
    // Both values go into the request exactly as given, with no range check on intelligentSwitch.
    return Api.service.deviceAppUpdateSwitchStatus(
        UpdateSwitchStatusRequest(deviceImei = deviceImei, intelligentSwitch = intelligentSwitch)
    )
}
