package com.obnotec.zliot.data.model

/**
 * 查询交易结果请求
 */
data class TradeResultRequest(
    val orderCode: String,
    val tradeChannel: String
)
