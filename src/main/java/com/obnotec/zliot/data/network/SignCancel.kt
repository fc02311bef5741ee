/*
 * Sends the given String-to-String map to Api.service.signCancel and returns its response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun signCancel(request: Map<String, String>): BaseResponse<Any> {
    return Api.service.signCancel(request)
}
