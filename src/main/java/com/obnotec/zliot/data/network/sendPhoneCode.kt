/*
 * Requests an SMS verification code by handing the request object to the service on the IO
 * dispatcher and returning its typed response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SendPhoneCodeResponse
import com.obnotec.zliot.data.model.SmsVerificationRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 发送短信验证码 */
suspend fun sendPhoneCode(request: SmsVerificationRequest): BaseResponse<SendPhoneCodeResponse> = withContext(Dispatchers.IO) {
    Api.service.sendPhoneCode(request)
}
