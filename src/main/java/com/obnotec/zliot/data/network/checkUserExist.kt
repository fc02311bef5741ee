/*
 * Checks whether a user exists via Api.service on the IO dispatcher and returns the typed reply.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.CheckUserExistRequest
import com.obnotec.zliot.data.model.CheckUserExistResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 检查用户是否存在
suspend fun checkUserExist(request: CheckUserExistRequest): BaseResponse<CheckUserExistResponse> {
    // Errors from the call reach the caller uncaught.
    return withContext(Dispatchers.IO) {
        Api.service.checkUserExist(request)
    }
}
