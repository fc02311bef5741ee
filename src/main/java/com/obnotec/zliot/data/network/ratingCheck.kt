/*
 * Asks the service for a boolean rating-check result, sending an empty map as the request body.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 评分检查 */
suspend fun ratingCheck(): BaseResponse<Boolean> = withContext(Dispatchers.IO) {
    Api.service.ratingCheck(emptyMap<String, String>())
}
