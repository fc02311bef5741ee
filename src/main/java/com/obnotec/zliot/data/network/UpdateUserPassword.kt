/*
 * Sends the password change request to the Api's service on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.UpdateUserPasswordRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 修改密码
suspend fun Api.updateUserPassword(
    request: UpdateUserPasswordRequest
): BaseResponse<String> {
    // Errors thrown by the service call surface to the caller through withContext.
    return withContext(Dispatchers.IO) {
        service.updateUserPassword(request)
    }
}
