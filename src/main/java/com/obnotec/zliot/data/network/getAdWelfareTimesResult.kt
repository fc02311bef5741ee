/*
 * Sends the same single-key map as getAdWelfareResult, but activeAdId is a String here and the
 * response type is for times results.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.AdWelfareTimesResultResponse
import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getAdWelfareTimesResult(activeAdId: String): BaseResponse<AdWelfareTimesResultResponse> =
    withContext(Dispatchers.IO) {
        Api.service.getAdWelfareTimesResult(mapOf("activeAdId" to activeAdId))
    }
