package com.obnotec.zliot.data.model

/**
 * 取消订单响应
 */
data class CancelOrderResponse(
    val success: Boolean = false
)
