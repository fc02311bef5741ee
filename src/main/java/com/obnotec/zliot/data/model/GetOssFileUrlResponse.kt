package com.obnotec.zliot.data.model

/**
 * getOssSignedUrl 接口响应数据
 */
data class GetOssFileUrlResponse(
    val url: String
)
