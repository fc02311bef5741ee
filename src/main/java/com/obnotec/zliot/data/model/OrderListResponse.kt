package com.obnotec.zliot.data.model

/**
 * 订单列表响应数据类
 */
data class OrderListResponse(
    val total: Int = 0, // 总数
    val records: List<OrderItem> = emptyList() // 订单列表
)
