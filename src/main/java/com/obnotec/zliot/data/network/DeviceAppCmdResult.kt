/*
 * Reads an imei from a map-shaped request and passes it with the unchanged request to the service.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse

/**
 * 获取app设备命令结果。
 * 从请求中取出 imei（缺失时为空串），与请求一并传给接口。
 */
suspend fun deviceAppCmdResult(request: Any?): BaseResponse<Any> {
    // A null or non-map request gives an empty map, so imei becomes "".
    val map = request as? Map<*, *> ?: emptyMap<Any?, Any?>()
    val imei = map["imei"]?.toString().orEmpty()
    return Api.service.deviceAppCmdResult(imei, request)
}
