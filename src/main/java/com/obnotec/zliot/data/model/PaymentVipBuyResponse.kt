/*
 * Holds VIP purchase prices with non-null defaults and logs every field on construction.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.utils.LogUtils

data class PaymentVipBuyResponse(
    val title: String = "",
    val price: Double = 0.0,
    val addPrice: Double = 0.0,
    val vipPrice: Double = 0.0,
    val originPrice: Double = 0.0
) {
    /**
     * Also logs originPrice minus vipPrice, so 30.0 and 25.0 log 5.0; copy() runs this too.
     */
    init {
        LogUtils.d(
            "PaymentAmountProbe",
            "vipBuyResponse title=$title, price=$price, addPrice=$addPrice, vipPrice=$vipPrice, originPrice=$originPrice, originMinusVip=${originPrice - vipPrice}"
        )
    }
}
