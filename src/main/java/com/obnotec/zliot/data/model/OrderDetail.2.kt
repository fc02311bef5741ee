package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * request is typed Any and handed to service.orderDetail as is.
 */
suspend fun Api.orderDetail(
    request: Any
): BaseResponse<Any?> = withContext(Dispatchers.IO) {
    service.orderDetail(request)
}
