package com.obnotec.zliot.data.model

/**
 * 设备日志分页响应
 */
data class DeviceLogPageResponse(
	val records: List<DeviceLogItem>? = null,
	val pages: Int = 0,
	val total: Long = 0L,
	val current: Int = 1,
	val size: Int = 20
)
