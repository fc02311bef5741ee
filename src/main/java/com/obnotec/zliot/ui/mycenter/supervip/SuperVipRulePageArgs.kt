package com.obnotec.zliot.ui.mycenter.supervip

/**
 * 入场参数（权益 id 与价格）。
 */
data class SuperVipRulePageArgs(
    val ruleId: Int,
    val price: Double,
)
