/*
 * Forwards a caller-built string map to the connection failure tip endpoint and returns its
 * Boolean result.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

suspend fun getConnectionFailTip(
    request: Map<String, String>
): BaseResponse<Boolean> = Api.service.getConnectionFailTip(request)
