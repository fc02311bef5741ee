/*
 * Passes the caller's WiFi hotspot request unchanged to Api.service and returns its response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun deviceAppWifiHotset(request: Any): BaseResponse<Any> =
    Api.service.deviceAppWifiHotset(request)
