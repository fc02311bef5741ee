/*
 * Forwards any request object to Api.service.signFinishTask, returning its response as is.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun signFinishTask(request: Any): BaseResponse<Any> {
    return Api.service.signFinishTask(request)
}
