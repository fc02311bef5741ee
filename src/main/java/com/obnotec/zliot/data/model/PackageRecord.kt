package com.obnotec.zliot.data.model

/**
 * 套餐记录项
 */
data class PackageRecord(
    val id: String,
    val packageId: String,
    val packageName: String,
    val purchaseTime: String,
    val startTime: String,
    val endTime: String,
    val status: Int
)
