/*
 * Carries the payment method and actual amount for submitting an existing order, identified by its
 * order code.
 */
package com.obnotec.zliot.data.model

data class OrderSubmitRequest(
    val orderCode: String,
    val payType: String, // 支付方式
    val upgradeFlag: Int? = null, // 升级标记
    val supportLianLian: Int = 1, // 是否支持连连支付
    val actuallyMoney: Double, // 实际支付金额
)
