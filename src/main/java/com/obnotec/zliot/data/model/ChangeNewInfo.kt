/*
 * Loads exchange details for the given request, making the service call on the IO dispatcher and
 * returning ExchangeInfo wrapped in BaseResponse.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.ChangeNewInfoRequest
import com.obnotec.zliot.data.model.ExchangeInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 换新信息
 */
suspend fun changeNewInfo(request: ChangeNewInfoRequest): BaseResponse<ExchangeInfo> = withContext(Dispatchers.IO) {
    // The request object is forwarded unchanged.
    Api.service.changeNewInfo(request)
}
