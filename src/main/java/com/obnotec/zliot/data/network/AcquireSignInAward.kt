/*
 * Forwards the sign-in award request unchanged to Api.service and returns its response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun acquireSignInAward(request: Any): BaseResponse<Any> {
    return Api.service.acquireSignInAward(request)
}
