package com.obnotec.zliot.data.model

/**
 * 设备日志页查询请求模型
 */
data class DeviceLogPageRequest(
	val pageNum: Int = 1,
	val pageSize: Int = 20,
	val imei: String
)
