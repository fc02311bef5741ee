/*
 * Passes the caller's name update request unchanged to Api.service and returns its response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun deviceAppUpdateName(request: Any): BaseResponse<Any> =
    Api.service.deviceAppUpdateName(request)
