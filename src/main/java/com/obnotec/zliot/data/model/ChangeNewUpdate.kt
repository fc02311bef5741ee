/*
 * Resubmits an exchange application using the same request type as changeNewAdd, on the IO
 * dispatcher.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.ChangeNewRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 重新申请换新
 */
suspend fun changeNewUpdate(request: ChangeNewRequest): BaseResponse<Any> = withContext(Dispatchers.IO) {
    // As with the other calls here, failures propagate to the caller rather than being caught.
    Api.service.changeNewUpdate(request)
}
