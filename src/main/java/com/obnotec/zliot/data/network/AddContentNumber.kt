/*
 * Sends the FindAddContentNumberRequest to Api.service as given and returns the untyped
 * BaseResponse without inspecting it.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.FindAddContentNumberRequest

suspend fun addContentNumber(
    request: FindAddContentNumberRequest
): BaseResponse<Any> {
    return Api.service.addContentNumber(request)
}
