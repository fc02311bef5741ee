/*
 * Fetches the ad-welfare result for one ad id on the IO dispatcher.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.AdWelfareResultResponse
import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getAdWelfareResult(activeAdId: Int): BaseResponse<AdWelfareResultResponse> =
    withContext(Dispatchers.IO) {
        // The map is built with mapOf rather than Api.buildMap, and the id stays an Int.
        Api.service.getAdWelfareResult(mapOf("activeAdId" to activeAdId))
    }
