package com.obnotec.zliot.data.model

/**
 * 是否存在退货订单 响应
 */
data class HasReturnOrderResponse(
    val data: Boolean = false
)
