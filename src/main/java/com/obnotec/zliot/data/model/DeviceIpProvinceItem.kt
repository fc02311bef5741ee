package com.obnotec.zliot.data.model

import java.io.Serializable

/**
 * IP信息中的省份项
 */
data class DeviceIpProvinceItem(
	val code: String? = null,
	val name: String? = null
) : Serializable
