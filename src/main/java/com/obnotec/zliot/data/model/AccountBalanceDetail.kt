package com.obnotec.zliot.data.model

/**
 * 账户余额详情
 */
 data class AccountBalanceDetail(
    val totalBalance: Double = 0.0,
    val balance: Double = 0.0,
    val free: Double = 0.0,
    val freezeBalance: Double = 0.0,
    val freezeTotalBalance: Double = 0.0
)
