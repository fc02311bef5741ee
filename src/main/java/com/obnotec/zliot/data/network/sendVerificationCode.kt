/*
 * Sends an SMS request through the service's sendSms call on the IO dispatcher and returns its
 * result.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 发送短信 */
suspend fun sendVerificationCode(request: SendSmsRequst):BaseResponse<SendSmsResult> = withContext(Dispatchers.IO) {
    Api.service.sendSms(request)
}
