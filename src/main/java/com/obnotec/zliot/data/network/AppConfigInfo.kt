/*
 * Passes an untyped request straight to the service's app-config call.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * APP配置信息
 */
suspend fun appConfigInfo(request: Any): BaseResponse<Any> {
    return Api.service.appConfigInfo(request)
}
