/*
 * Hands the untyped no-payment record request to Api.service unchanged and returns its response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun addNoPaymentRecord(
    request: Any
): BaseResponse<Any> {
    return Api.service.addNoPaymentRecord(request)
}
