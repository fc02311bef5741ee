/*
 * Forwards the string map to Api.service and returns the tracking UUID as a String response.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

// 获取追踪 UUID
suspend fun getTrackingUuid(request: Map<String, String>): BaseResponse<String> {
    return Api.service.getTrackingUuid(request)
}
