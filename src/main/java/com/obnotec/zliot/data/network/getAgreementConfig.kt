/*
 * Passes a caller-built String map to the agreement-config endpoint on the IO dispatcher and
 * returns an untyped response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getAgreementConfig(request: Map<String, String>): BaseResponse<Any> =
    withContext(Dispatchers.IO) {
        Api.service.getAgreementConfig(request)
    }
