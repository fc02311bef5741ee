package com.obnotec.zliot.data.model

/**
 * 设备日志项
 */
data class DeviceLogItem(
	val id: String? = null,
	val operateName: String? = null,
	val createby: String? = null,
	val createtime: Long? = null
)
