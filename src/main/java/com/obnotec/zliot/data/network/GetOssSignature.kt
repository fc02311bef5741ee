/*
 * Fetches raw OSS credentials, resolves them, and wraps them with status and message in a
 * BaseResponse.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.GetOssSignatureResponse

/** 获取 OSS 签名，把原始凭证响应包装成 BaseResponse。 */
suspend fun getOssSignature(): BaseResponse<GetOssSignatureResponse> {
    val raw = Api.service.getOssCreditRaw()
    val data = raw.resolveCredentials()
    // A null status becomes 0 and a null msg becomes empty.
    return BaseResponse(
        status = raw.status ?: 0,
        msg = raw.msg ?: "",
        data = data
    )
}
