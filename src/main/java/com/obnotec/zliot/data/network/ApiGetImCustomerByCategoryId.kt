/*
 * Puts the two nullable identifiers into a map through Api.buildMap and returns the service's
 * string response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * 根据分类id获取IM客服
 */
internal suspend fun apiGetImCustomerByCategoryId(
    id: String?,
    iccId: String?
): BaseResponse<String> {
    return Api.service.getImCustomerByCategoryId(Api.buildMap("id" to id, "iccId" to iccId))
}
