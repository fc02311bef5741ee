/*
 * Passes a session detail request to Api.service and returns its BaseResponse as-is; it can only
 * be called from a coroutine.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.TarotAppSessionDetailRequest
import com.obnotec.zliot.data.model.TarotAppSessionDetailResponse

suspend fun tarotAppSessionDetail(request: TarotAppSessionDetailRequest): BaseResponse<TarotAppSessionDetailResponse> = Api.service.tarotAppSessionDetail(request)
