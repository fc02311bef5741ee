package com.obnotec.zliot.data.model

// 交易结果
data class TradeResult(
    val tradeStatus: String? = null,
)
