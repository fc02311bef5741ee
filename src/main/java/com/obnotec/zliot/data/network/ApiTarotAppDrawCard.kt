/*
 * Suspending pass-through that sends a draw-card request to Api.service and returns the typed draw
 * result unchanged.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.TarotAppDrawCardRequest
import com.obnotec.zliot.data.model.TarotAppDrawCardResponse

suspend fun tarotAppDrawCard(request: TarotAppDrawCardRequest): BaseResponse<TarotAppDrawCardResponse> = Api.service.tarotAppDrawCard(request)
