/*
 * Fetches one order's detail by its order code on the IO dispatcher, passing the code as a plain
 * argument rather than inside a map.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.OrderDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Api.orderInfo(
    orderCode: String
): BaseResponse<OrderDetail> = withContext(Dispatchers.IO) {
    service.orderInfo(orderCode)
}
