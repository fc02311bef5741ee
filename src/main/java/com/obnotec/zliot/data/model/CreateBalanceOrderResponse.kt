package com.obnotec.zliot.data.model

/**
 * 创建充值订单响应
 */
data class CreateBalanceOrderResponse(
    val orderCode: String,             // 订单号
    val actuallyMoney: Double = 0.0,   // 实付金额
    val succ: OrderSucc? = null
)
