/*
 * Cancels an order by its code through a service call run on the IO dispatcher.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 取消订单
 */
suspend fun cancelOrder(orderCode: String): BaseResponse<Any> = withContext(Dispatchers.IO) {
    // The caller stays suspended until this call returns or throws.
    Api.service.cancelOrder(orderCode)
}
