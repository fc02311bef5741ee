/*
 * Asks whether a matching data plan already exists by passing both possibly-null identifiers
 * through the shared map helper to the service on the IO dispatcher, without checking them here
 * first.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 判断是否存在相同流量套餐
 *
 * @param setmealId 套餐ID（可为空）
 * @param iccidNumber ICCID号（可为空）
 */
suspend fun queryHasSameFlow(
    setmealId: String?,
    iccidNumber: String?
): BaseResponse<HasSameFlowResponse> = withContext(Dispatchers.IO) {
    Api.service.queryHasSameFlow(
        Api.buildMap(
            "setmealId" to setmealId,
            "iccidNumber" to iccidNumber
        )
    )
}
