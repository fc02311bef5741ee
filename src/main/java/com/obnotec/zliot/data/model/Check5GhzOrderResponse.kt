package com.obnotec.zliot.data.model

/**
 * 检查5GHz订单响应
 */
data class Check5GhzOrderResponse(
    val data: Boolean = false
)
