/*
 * Asks the service for a new URL for a stored file and adapts the raw reply into the shared
 * BaseResponse shape.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.GetOssFileUrlRequest
import com.obnotec.zliot.data.model.GetOssFileUrlResponse
import com.obnotec.zliot.data.model.GetOssSignedUrlApiResponse

/**
 * 根据文件地址获取文件新连接地址，并转换为通用响应
 */
internal suspend fun apiGetOssFileUrl(request: GetOssFileUrlRequest): BaseResponse<GetOssFileUrlResponse> {
    // Only dirFileUrl from the request reaches the service.
    val raw: GetOssSignedUrlApiResponse = Api.service.getOssFileUrlRaw(request.dirFileUrl)
    // When resolveFileUrl returns null, data stays null rather than holding a wrapper, so callers
    // get a response with no payload.
    val fileUrl = raw.resolveFileUrl()
    // A missing status becomes 0 and a missing msg becomes an empty string.
    return BaseResponse(
        status = raw.status ?: 0,
        msg = raw.msg ?: "",
        data = fileUrl?.let { GetOssFileUrlResponse(it) }
    )
}
