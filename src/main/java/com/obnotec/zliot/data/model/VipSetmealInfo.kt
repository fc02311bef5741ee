/*
 * Holds a VIP plan's title and prices, and logs them each time an instance is built.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.utils.LogUtils

/**
 * 对应 vipSetmealInfo 对象
 */
data class VipSetmealInfo(
    val title: String? = null,
    val price: Double? = null,
    val addPrice: Double? = null,
    val vipPrice: Double? = null,
    val originPrice: Double? = null
) {
    init {
        // Missing prices count as 0.0, so origin 30.0 with no VIP price logs a gap of 30.0.
        LogUtils.d(
            "PaymentAmountProbe",
            "vipSetmealInfo title=$title, price=$price, addPrice=$addPrice, vipPrice=$vipPrice, originPrice=$originPrice, originMinusVip=${(originPrice ?: 0.0) - (vipPrice ?: 0.0)}"
        )
    }
}
