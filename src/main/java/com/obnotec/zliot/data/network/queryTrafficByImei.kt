/*
 * Queries traffic data for one device by IMEI, off the caller's thread.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 获取首页信息 */
suspend fun queryTrafficByImei(imei: String): BaseResponse<DeviceHomeApiResponse> = withContext(Dispatchers.IO) {
    // Any exception thrown by the service call propagates out of withContext to the caller.
    Api.service.deviceAppQueryTrafficByImei(imei)
}
