package com.obnotec.zliot.data.model

/**
 * 套餐购买响应
 */
data class PackagePayResponse(
    val orderId: String,
    val payUrl: String,
    val orderCode: String
)
