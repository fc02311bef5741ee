/*
 * Fetches a captcha string, passing the caller's timestamp straight to the service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun getCaptchaCode(timestamp: Long): BaseResponse<String> = Api.service.getCaptchaCode(timestamp)
