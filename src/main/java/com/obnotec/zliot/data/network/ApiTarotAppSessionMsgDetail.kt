/*
 * Forwards a session message detail request to Api.service and returns the wrapped response
 * unchanged; nothing here catches errors, so any exception reaches the caller.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.TarotAppSessionMsgDetailRequest
import com.obnotec.zliot.data.model.TarotAppSessionMsgDetailResponse

suspend fun tarotAppSessionMsgDetail(
    request: TarotAppSessionMsgDetailRequest
): BaseResponse<TarotAppSessionMsgDetailResponse> = Api.service.tarotAppSessionMsgDetail(request)
