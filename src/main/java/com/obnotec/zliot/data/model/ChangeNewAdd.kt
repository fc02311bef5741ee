/*
 * Submits a new exchange application, running the service call on the IO dispatcher.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.ChangeNewRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 提交换新申请
 */
suspend fun changeNewAdd(request: ChangeNewRequest): BaseResponse<Any> = withContext(Dispatchers.IO) {
    // changeNewUpdate takes the same ChangeNewRequest type, and only the service method called
    // differs.
    Api.service.changeNewAdd(request)
}
