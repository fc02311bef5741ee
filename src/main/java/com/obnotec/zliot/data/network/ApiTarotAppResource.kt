/*
 * Suspending call that hands a resource request to Api.service and returns the typed resource
 * response without changes.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.TarotAppResourceRequest
import com.obnotec.zliot.data.model.TarotAppResourceResponse

suspend fun tarotAppResource(request: TarotAppResourceRequest): BaseResponse<TarotAppResourceResponse> = Api.service.tarotAppResource(request)
