/*
 * Passes the type string to the API's dictionary lookup and returns its response unchanged.
 */
package com.obnotec.zliot.ui.device

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.network.DictionaryItem

internal suspend fun fetchDictionaryByType(type: String): BaseResponse<List<DictionaryItem>> =
    Api.getDictionaryByType(type)
