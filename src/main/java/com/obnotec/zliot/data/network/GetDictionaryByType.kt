/*
 * Fetches dictionary items of one type, sent as a single-entry type map.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun getDictionaryByType(type: String): BaseResponse<List<DictionaryItem>> {
    val params = mapOf("type" to type)
    return Api.service.getDictionaryByType(params)
}
