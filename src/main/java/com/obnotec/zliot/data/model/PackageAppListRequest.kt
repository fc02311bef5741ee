package com.obnotec.zliot.data.model

/**
 * 应用套餐列表请求
 */
data class PackageAppListRequest(
    val type: String? = null,
    val page: Int = 1,
    val size: Int = 10
)
