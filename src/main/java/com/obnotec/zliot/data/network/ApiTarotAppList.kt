/*
 * Forwards a string map to Api.service and returns the TarotCard list it yields.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.TarotCard

suspend fun tarotAppList(request: Map<String, String>): BaseResponse<List<TarotCard>> = Api.service.tarotAppList(request)
