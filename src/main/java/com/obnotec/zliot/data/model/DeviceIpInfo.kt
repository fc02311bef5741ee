package com.obnotec.zliot.data.model

/**
 * 城市区域信息
 */
data class DeviceIpInfo(
	val deviceImei: String? = null,
	val realNameStatus: Int = 0,
	val provinceCode: String? = null,
	val provinceName: String? = null,
	val siteAreaCode: String? = null,
	val siteAreaCodeName: String? = null,
	val popup: Int? = null,
	val provinceInfoList: List<DeviceIpProvinceItem>? = null
)
