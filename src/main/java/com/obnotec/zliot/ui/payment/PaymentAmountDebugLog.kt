/*
 * Writes payment-amount trace messages through LogUtils under one tag, gated by a runtime flag.
 * Each structured logger returns at once when the flag is off; otherwise it formats its values
 * into one line and passes it to d, which checks the flag again. logLimitedTimeMismatch also emits
 * warnings when the displayed and calculated limited-time states disagree, or when the offer
 * applies without a positive discount.
 */
package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.utils.LogUtils

/**
 * 支付金额调试日志（过程 + 一致性告警）。
 * - [enabled] 默认关闭。
 * - [d] 仅开关打开时输出，不受 BuildConfig.DEBUG 限制。
 */
object PaymentAmountDebugLog {

    const val TAG = "PaymentAmountProbe"

    @Volatile
    var enabled: Boolean = false

    /** 过程调试日志 */
    fun d(message: String) {
        if (!enabled) return
        LogUtils.d(TAG, message)
    }

    fun logLimitedTimeMismatch(
        rule: SetmealDetailRule?,
        setmeal: SetmealItem?,
        nowMs: Long,
        displayInOffer: Boolean,
        calcInOffer: Boolean,
        resolvedDiscount: Double,
        actualPay: Double,
        allPrice: Double,
    ) {
        // Returning here also skips the merge call below, so nothing is computed while logging is
        // off.
        if (!enabled) return
        val mergedOffer = PaymentSetmealRuleMergeHelper.resolveLimitedTimeOffer(rule, setmeal)
        d(
            buildString {
                append("limitedTime ")
                append("displayInOffer=$displayInOffer calcInOffer=$calcInOffer ")
                append("resolvedDiscount=$resolvedDiscount actualPay=$actualPay allPrice=$allPrice ")
                // The merged offer is compared with nowMs, so the line shows whether the offer is
                // still later than now.
                append("now=$nowMs offer=$mergedOffer offer>now=${mergedOffer > nowMs} ")
                append("| rule[nowTime=${rule?.nowTime} ltd=${rule?.limitedTimeDiscount}] ")
                append("| setmeal[nowTime=${setmeal?.nowTime} ltd=${setmeal?.limitedTimeDiscount}]")
            },
        )
        // Warns when the order-detail row and the actual deduction disagree on whether the
        // limited-time offer applies.
        if (displayInOffer != calcInOffer) {
            d(
                "WARN limitedTime display/calc mismatch — 订单明细行与实付扣减条件不一致",
            )
        }
        // Warns when the deduction path is active but the resolved discount is zero or negative,
        // so nothing would be subtracted.
        if (calcInOffer && resolvedDiscount <= 0.0) {
            d(
                "WARN limitedTime calcInOffer=true but resolvedDiscount<=0 — 可能接口 0 覆盖了列表优惠额",
            )
        }
    }

    fun logComputeAmountPair(
        stage: String,
        basePrice: Double,
        buyMultiplier: Int,
        limitedApplied: Boolean,
        limitedDiscount: Double,
        priceAfterLimited: Double,
        preCouponPay: Double,
        couponMoney: Double,
        actualPay: Double,
    ) {
        // Discounts are printed with a leading minus sign, so a value of 5.0 appears as ltd=-5.0.
        if (!enabled) return
        d(
            "computeAmountPair[$stage] base=$basePrice x$buyMultiplier " +
                "limitedApplied=$limitedApplied ltd=-$limitedDiscount afterLtd=$priceAfterLimited " +
                "preCoupon=$preCouponPay coupon=-$couponMoney actualPay=$actualPay",
        )
    }
}
