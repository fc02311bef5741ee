package com.obnotec.zliot.data.model

/**
 * 卡片记录请求
 */
data class CardRecordRequest(
    val deviceId: String? = null,            // 设备ID
    val pageNum: Int = 1,                   // 页码
    val pageSize: Int = 99                 // 每页大小
)
