package com.obnotec.zliot.data.model

/**
 * 获取换新记录详情请求
 */
data class ChangeNewInfoRequest(
    val recordId: Long? = null  // 记录ID
)
