package com.obnotec.zliot.data.model

/**
 * 退款列表响应
 */
data class RefundListResponse(
    val records: List<RefundOrderItem> = emptyList(),
    val pages: Int = 0,
    val current: Int = 0
)
