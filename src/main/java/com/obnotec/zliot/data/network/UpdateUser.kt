/*
 * Sends the user update request to the Api's service on Dispatchers.IO and returns its
 * string-typed BaseResponse.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.UpdateUserRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 更新用户信息
suspend fun Api.updateUser(
    request: UpdateUserRequest
): BaseResponse<String> {
    // The caller suspends until the call returns.
    return withContext(Dispatchers.IO) {
        service.updateUser(request)
    }
}
