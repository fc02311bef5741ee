/*
 * Immutable result holding three amounts: actual pay, non-coupon amount and pre-coupon pay.
 */
package com.obnotec.zliot.ui.payment

data class PaymentAmountPair(
    val actualPay: Double,
    val nonCouponAmount: Double,
    val preCouponPay: Double,
)
