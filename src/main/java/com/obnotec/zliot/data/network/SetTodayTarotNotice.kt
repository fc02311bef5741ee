/*
 * Passes an untyped request body straight to Api.service.setTodayTarotNotice and returns its
 * response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun setTodayTarotNotice(request: Any): BaseResponse<Any> {
    return Api.service.setTodayTarotNotice(request)
}
