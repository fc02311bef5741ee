/*
 * Requests account cancellation, running the service call on the IO dispatcher.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 注销
 */
suspend fun cancelAccount(request: Any): BaseResponse<Any> = withContext(Dispatchers.IO) {
    // The request is typed Any, so its shape is not checked at compile time here.
    Api.service.cancelAccount(request)
}
