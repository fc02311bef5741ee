/*
 * Fetches the exchange rules as a list of strings, with the service call on the IO dispatcher.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 换新规则
 */
suspend fun changeNewRule(): BaseResponse<List<String>> = withContext(Dispatchers.IO) {
    // The service method takes a map, so an empty one is passed because this function has no
    // parameters.
    Api.service.changeNewRule(emptyMap<String, String>())
}
