package com.obnotec.zliot.ui.device

/**
 * Step3 折扣UI模型
 */
data class Step3DiscountUi(
    val amount: Double,       // 金额
    val tag: String,          // 标签文本
    val description: String,  // 描述
    val fullMoney: Double = 0.0
)
