/*
 * Passes the caller-built reboot request unchanged to Api.service and returns its response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun deviceAppReboot(request: Any): BaseResponse<Any> =
    Api.service.deviceAppReboot(request)
