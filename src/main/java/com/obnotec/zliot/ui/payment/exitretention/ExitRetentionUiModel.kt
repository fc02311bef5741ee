/*
 * Holds the popup's display data, and saveAmount and actualPay are recomputed on every read.
 */
package com.obnotec.zliot.ui.payment.exitretention

import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.ui.payment.PAYMENT_MIN_PAY_AMOUNT
import com.obnotec.zliot.utils.PriceUtils

/**
 * saveAmount is not floored, so with an originalTotal of 20, a discount of 15 and a deduction of
 * 10, it reads 25 while actualPay sits at the minimum.
 */
data class ExitRetentionUiModel(
    val setmealGroupId: String,
    val packageName: String,
    val retainDeduct: Double,
    val originalTotal: Double,
    val comboDiscount: Double,
    val recommendPlans: List<SetmealItem>
) {
    /** 节省金额（套餐特惠 + 挽留立减） */
    val saveAmount: Double
        get() = PriceUtils.initNum(comboDiscount + retainDeduct)

    /** 挽留后实付金额，最低 0.01 */
    val actualPay: Double
        get() = PriceUtils.initNum((originalTotal - comboDiscount - retainDeduct).coerceAtLeast(PAYMENT_MIN_PAY_AMOUNT))
}
