/*
 * Forwards a SetUserPasswordRequest to the service and returns its String BaseResponse as
 * received.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SetUserPasswordRequest

suspend fun setUserPassword(request: SetUserPasswordRequest): BaseResponse<String> {
    return Api.service.setUserPassword(request)
}
