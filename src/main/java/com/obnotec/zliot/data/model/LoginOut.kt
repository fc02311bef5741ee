/*
 * Logs out the given id, sent as a one-entry map, with the service call run on the IO dispatcher.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Api.loginOut(
    id: String
): BaseResponse<Any> = withContext(Dispatchers.IO) {
    service.loginOut(mapOf("id" to id))
}
