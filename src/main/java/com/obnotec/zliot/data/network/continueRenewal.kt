/*
 * Forwards the renewal map to Api.service's continueRenewal on the IO dispatcher and returns its
 * reply unchanged.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 继续续费
suspend fun continueRenewal(request: Map<String, String>): BaseResponse<Any> {
    return withContext(Dispatchers.IO) {
        Api.service.continueRenewal(request)
    }
}
