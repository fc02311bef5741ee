/*
 * Binds a phone number by running the service call on the IO dispatcher and returning the response
 * wrapped around the user data.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.BindPhoneRequest
import com.obnotec.zliot.data.model.UserData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 绑定手机号
 */

suspend fun bindPhone(request: BindPhoneRequest): BaseResponse<UserData> = withContext(Dispatchers.IO) {
    // Any exception thrown by this call reaches the caller unchanged through withContext.
    Api.service.bindPhone(request)
}
