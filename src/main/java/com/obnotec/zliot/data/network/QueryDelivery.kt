/*
 * Queries shipment tracking details by handing the typed request to the service on the IO
 * dispatcher and returning the response wrapper unchanged.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.LogisticsDetail
import com.obnotec.zliot.data.model.QueryDeliveryRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 查询物流信息
 *
 * @param request 查询物流请求
 */
suspend fun queryDelivery(
    request: QueryDeliveryRequest
): BaseResponse<LogisticsDetail> = withContext(Dispatchers.IO) {
    Api.service.queryDelivery(request)
}
