/*
 * Passes the params map straight to Api.service, adding no keys and converting nothing.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun addAdvertClickNumber(
    params: Map<String, Any>
): BaseResponse<Any> {
    return Api.service.addAdvertClickNumber(params)
}
