/*
 * Hands any request, null included, to the service and returns an untyped payload.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun payChannels(request: Any?): BaseResponse<Any> = Api.service.payChannels(request)
