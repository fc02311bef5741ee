/*
 * Forwards the string map unchanged to the service's icon-configuration query.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * APP查询图标
 */
suspend fun appQueryIcon(request: Map<String, String>): BaseResponse<AppIconConfigResponse> {
    return Api.service.appQueryIcon(request)
}
