/*
 * Queries the AI tool switch state with a caller-supplied String map, moving the service call onto
 * Dispatchers.IO.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.AiToolSwitchResponse
import com.obnotec.zliot.data.model.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getAiToolSwitch(request: Map<String, String>): BaseResponse<AiToolSwitchResponse> =
    withContext(Dispatchers.IO) {
        Api.service.getAiToolSwitch(request)
    }
