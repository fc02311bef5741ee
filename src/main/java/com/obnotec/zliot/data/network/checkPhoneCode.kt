/*
 * Checks the phone code via Api.service on the IO dispatcher and returns the reply that carries
 * UserData.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.CheckPhoneCodeRequest
import com.obnotec.zliot.data.model.UserData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 校验验证码
suspend fun checkPhoneCode(request: CheckPhoneCodeRequest): BaseResponse<UserData> {
    return withContext(Dispatchers.IO) {
        // Exceptions from this call reach the caller uncaught.
        Api.service.checkPhoneCode(request)
    }
}
