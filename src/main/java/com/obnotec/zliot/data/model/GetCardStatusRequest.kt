package com.obnotec.zliot.data.model

/**
 * 查询卡片状态请求
 */
data class GetCardStatusRequest(
    val deviceImei: String
)
