package com.obnotec.zliot.data.model

/**
 * 套餐信息数据类
 */
data class PackageInfo(
    val id: String,
    val name: String,
    val price: Double,
    val originalPrice: Double,
    val description: String,
    val duration: Int,
    val features: List<String>
)
