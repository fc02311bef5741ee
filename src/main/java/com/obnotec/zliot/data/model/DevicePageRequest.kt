package com.obnotec.zliot.data.model

/**
 * 设备分页查询请求模型
 */
data class DevicePageRequest(
    val pageNum: Int = 1,
    val pageSize: Int = 99,
    val userPhone: String? = null
)
