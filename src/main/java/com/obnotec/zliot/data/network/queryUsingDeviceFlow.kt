/*
 * Looks up flow usage for one device, wrapping its ID in a single-entry map under the key
 * "deviceId".
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.UsingDeviceFlowInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 查询设备流量使用 */
suspend fun queryUsingDeviceFlow(deviceId: String): BaseResponse<UsingDeviceFlowInfo> = withContext(Dispatchers.IO) {
    // The map always holds exactly this one key, and the ID goes in unchecked, even if empty.
    Api.service.queryUsingDeviceFlow(mapOf("deviceId" to deviceId))
}
