/*
 * Sends the caller's factory-reset request object straight to Api.service, returning its
 * BaseResponse.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun deviceAppRecoverFactorySet(request: Any): BaseResponse<Any> =
    Api.service.deviceAppRecoverFactorySet(request)
