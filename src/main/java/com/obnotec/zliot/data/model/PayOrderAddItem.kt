package com.obnotec.zliot.data.model

/**
 * 购买支付单接口返回的 Item
 */
data class PayOrderAddItem(
    val comboId: String = "",
    val comboGroup: String = "",
    val setmealContent: String = "",
    val discount: Double = 0.0,
    val linePrice: Double = 0.0,
    val price: Double = 0.0,
    val showName: String = ""
)
