package com.obnotec.zliot.data.network

/**
 * FullReductionItem - 满减信息项
 */
data class FullReductionItem(
    val fullMoney: Double = 0.0,   // 满多少金额
    val reductionMoney: Double = 0.0// 减免多少金额
)
