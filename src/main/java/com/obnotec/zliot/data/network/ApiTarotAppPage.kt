/*
 * Sends a page request through Api.service and returns its page response unchanged; it must be
 * called from a coroutine.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.TarotAppPageRequest
import com.obnotec.zliot.data.model.TarotAppPageResponse

suspend fun tarotAppPage(request: TarotAppPageRequest): BaseResponse<TarotAppPageResponse> = Api.service.tarotAppPage(request)
