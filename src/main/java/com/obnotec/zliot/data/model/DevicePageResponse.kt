package com.obnotec.zliot.data.model

/**
 * 设备分页响应
 */
data class DevicePageResponse(
    val records: List<DeviceHomeApiResponse>,
    val total: Int,
    val size: Int,
    val current: Int,
    val pages: Int
)
