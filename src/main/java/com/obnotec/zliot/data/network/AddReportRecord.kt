/*
 * Hands the untyped report record request to Api.service unchanged and returns its response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun addReportRecord(
    request: Any,
): BaseResponse<Any> {
    return Api.service.addReportRecord(request)
}
