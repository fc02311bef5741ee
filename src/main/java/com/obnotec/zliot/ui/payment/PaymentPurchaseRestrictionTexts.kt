/*
 * Fixed display strings for purchase limits, plus a pay confirmation label.
 */
package com.obnotec.zliot.ui.payment

/** 购买限制相关文案。 */
object PaymentPurchaseRestrictionTexts {
    const val OFF_SHELF = "该套餐已下架"
    const val BUY_ONLY_ONCE = "限购一次"
    const val MONTHLY_ALREADY_BOUGHT = "本月已购买，请下个月再来"
    const val COUNT_LIMIT_REACHED = "购买次数已达上限"
    const val CONFIRM_PAY = "确认支付"
}
