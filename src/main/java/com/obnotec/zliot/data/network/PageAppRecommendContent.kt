/*
 * Suspends while the shared Api service loads recommended content groups for the given
 * find-content request, and returns its response unchanged.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.FindContentRequest
import com.obnotec.zliot.data.model.FindRecommendGroup

suspend fun pageAppRecommendContent(request: FindContentRequest): BaseResponse<List<FindRecommendGroup>> = Api.service.pageAppRecommendContent(request)
