/*
 * Submits a rating request to the service on the IO dispatcher and returns the untyped response
 * payload to the caller.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.RatingEvaluateRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 评分提交 */
suspend fun ratingEvaluate(request: RatingEvaluateRequest): BaseResponse<Any> = withContext(Dispatchers.IO) {
    Api.service.ratingEvaluate(request)
}
