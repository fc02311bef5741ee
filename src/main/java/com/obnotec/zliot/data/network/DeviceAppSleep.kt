/*
 * Sends the caller's sleep request object straight to Api.service, returning its BaseResponse.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun deviceAppSleep(request: Any): BaseResponse<Any> =
    Api.service.deviceAppSleep(request)
