/*
 * Requests accelerate-zone configuration for a device on the IO dispatcher, sending a typed
 * request object rather than a parameter map.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.AccelerateZoneConfRequest
import com.obnotec.zliot.data.model.AccelerateZoneConfResponse
import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getAccelerateZoneConf(deviceImei: String, monthNum: Int?): BaseResponse<AccelerateZoneConfResponse> =
    withContext(Dispatchers.IO) {
        // monthNum may be null and is placed into the request unchanged.
        Api.service.getAccelerateZoneConf(
            AccelerateZoneConfRequest(deviceImei, monthNum)
        )
    }
