package com.obnotec.zliot.data.model

/**
 * 提交订单请求体；除 orderCode 外均有默认值，payType 默认为 BALANCE。
 */
data class SubmitBalanceTradeRequest(
    val orderCode: String,
    val actuallyMoney: Double = 0.0,
    val channel: Int = 1,
    val type: Int = 3,
    val payType: String = "BALANCE",
)
