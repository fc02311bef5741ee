/*
 * Passes the untyped status request to the Api's service on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 更新记录状态
suspend fun Api.updateRecordStatus(
    request: Any
): BaseResponse<Any> {
    // The service's response is returned with no mapping.
    return withContext(Dispatchers.IO) {
        service.updateRecordStatus(request)
    }
}
