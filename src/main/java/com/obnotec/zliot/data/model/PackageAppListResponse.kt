package com.obnotec.zliot.data.model

/**
 * 套餐应用列表响应结果
 */
data class PackageAppListResponse(
    val records: List<PackageInfo>,
    val total: Int,
    val size: Int,
    val current: Int,
    val pages: Int
)
