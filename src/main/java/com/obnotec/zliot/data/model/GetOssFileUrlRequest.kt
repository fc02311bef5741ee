package com.obnotec.zliot.data.model

/**
 * getOssSignedUrl 接口请求体
 */
data class GetOssFileUrlRequest(
    val dirFileUrl: String
)
