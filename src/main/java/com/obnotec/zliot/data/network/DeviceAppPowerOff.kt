/*
 * Passes the caller-built power-off request unchanged to Api.service and returns its response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun deviceAppPowerOff(request: Any): BaseResponse<Any> =
    Api.service.deviceAppPowerOff(request)
