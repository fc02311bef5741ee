/*
 * Passes phone and type, unchecked, straight to Api.service.smsVerification.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun smsVerification(phone: String, type: String): BaseResponse<String> {
    return Api.service.smsVerification(phone, type)
}
