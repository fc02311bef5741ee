/*
 * Fetches the dictionary content for one type, sent as a single type parameter.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun getContentDictionaryByType(type: String): BaseResponse<String> =
    Api.service.getContentDictionaryByType(mapOf("type" to type))
