package com.obnotec.zliot.data.model

/**
 * 套餐购买记录响应
 */
data class PackageRecordListResponse(
    val records: List<PackageRecord>,
    val total: Int,
    val size: Int,
    val current: Int,
    val pages: Int
)
