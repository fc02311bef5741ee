/*
 * Passes the caller's MAC-name update request unchanged to Api.service and returns its response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun deviceAppUpdateMacName(request: Any): BaseResponse<Any> =
    Api.service.deviceAppUpdateMacName(request)
