package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * 根据分类id获取IM客服
 */
internal suspend fun apiGetImCustomerByCategoryId(
    id: String?,
    iccId: String?
): BaseResponse<String> {
    // Uses plain mapOf rather than Api.buildMap, so a null id or iccId stays in the map as a null
    // value.
    return Api.service.getImCustomerByCategoryId(mapOf("id" to id, "iccId" to iccId))
}
