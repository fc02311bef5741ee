/*
 * Forwards the push info update to the Api's service on Dispatchers.IO and returns its typed
 * BaseResponse unchanged.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.UpdateUserPushInfoRequest
import com.obnotec.zliot.data.model.UpdateUserPushInfoResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 更新推送信息
suspend fun Api.updateUserPushInfo(
    request: UpdateUserPushInfoRequest
): BaseResponse<UpdateUserPushInfoResponse> {
    // The caller suspends until the service call returns or throws.
    return withContext(Dispatchers.IO) {
        service.updateUserPushInfo(request)
    }
}
