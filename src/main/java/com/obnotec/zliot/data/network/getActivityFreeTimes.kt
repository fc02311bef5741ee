/*
 * Forwards an untyped request to the activity free-times endpoint on the IO dispatcher and returns
 * an untyped response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getActivityFreeTimes(request: Any): BaseResponse<Any> =
    withContext(Dispatchers.IO) {
        Api.service.getActivityFreeTimes(request)
    }
