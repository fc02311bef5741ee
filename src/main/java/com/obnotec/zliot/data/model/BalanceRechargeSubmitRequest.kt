package com.obnotec.zliot.data.model

/**
 * 余额充值提交请求。
 * @param orderCode 订单号
 * @param actuallyMoney 充值金额
 * @param channel 支付渠道，默认 1
 * @param type 订单类型，默认 3
 * @param payType 支付类型，默认 "BALANCE"
 */
data class BalanceRechargeSubmitRequest(
    val orderCode: String,
    val actuallyMoney: Double,
    val channel: Int = 1,
    val type: Int = 3,
    val payType: String = "BALANCE",
)
