/*
 * Passes the string map straight to the service's toResumeSim call on the IO dispatcher and
 * returns its BaseResponse.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 恢复 Sim
suspend fun Api.toResumeSim(
    request: Map<String, String>
): BaseResponse<Any> {
    return withContext(Dispatchers.IO) {
        service.toResumeSim(request)
    }
}
