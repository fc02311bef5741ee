/*
 * Wraps the single id in a one-entry map keyed "id" before calling Api.service.get5GhzInfo, so id
 * "42" becomes mapOf("id" to "42").
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SpeedUpInfoResponse

suspend fun get5GhzInfo(id: String): BaseResponse<SpeedUpInfoResponse> = Api.service.get5GhzInfo(mapOf("id" to id))
