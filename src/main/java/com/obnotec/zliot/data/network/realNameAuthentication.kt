/*
 * Sends a real-name authentication request for an ICCID, packing both arguments into a two-key
 * map.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 实名认证 */
suspend fun realNameAuthentication(iccid: String, authenticationType: String): BaseResponse<String> = withContext(Dispatchers.IO) {
    // Both values go in unchanged, and the result payload is a plain string.
    Api.service.realNameAuthentication(mapOf("iccid" to iccid,"authenticationType" to authenticationType))
}
