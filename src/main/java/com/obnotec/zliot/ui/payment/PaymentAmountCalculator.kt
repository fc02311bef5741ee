/*
 * Computes payment amounts from a PaymentAmountInput, passing intermediate values through
 * PriceUtils.initNum at precision 2 and clamping results to a minimum pay amount.
 * computeAmountPair builds the payable figure step by step and also calls couponComparisonAmount,
 * which applies a shorter chain of adjustments to get the amount used for coupon comparison.
 */
package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.utils.PriceUtils

/** 纯金额计算。 */
object PaymentAmountCalculator {

    private fun initNum(num: Double, precision: Int = 2): Double =
        PriceUtils.initNum(num, precision)

    /**
     * A non-positive amount becomes PAYMENT_MIN_PAY_AMOUNT (0.01), so 0.0 and -3.5 both return
     * 0.01, while 12.34 is returned after initNum.
     */
    fun floorLikeSubmit(price: Double): Double {
        val m = initNum(price)
        return if (m <= 0.0) PAYMENT_MIN_PAY_AMOUNT else m
    }

    /** 优惠券对比用实付（即 computeAmountPair 第二项） */
    fun couponComparisonAmount(input: PaymentAmountInput): Double {
        // Unlike computeAmountPair, this skips the quick-pay renewal base, super-VIP rate,
        // immediate discount, add-on, VIP and coupon steps.
        var allPrice = initNum(initNum(input.basePrice) * input.buyMultiplier)
        if (input.inLimitedTimeOffer) {
            allPrice = initNum(allPrice - input.limitedTimeDiscount)
        }
        if (input.speedVipChecked && input.hasSpeed) {
            allPrice = initNum(allPrice + input.speedPrice)
        }
        allPrice = initNum(allPrice + input.aislePrice * input.buyMultiplier)
        return floorLikeSubmit(allPrice)
    }

    fun computeAmountPair(input: PaymentAmountInput): PaymentAmountPair {
        var baseP = initNum(input.basePrice)
        // For LIANLIAN_QUICK_PAY with a positive renewal price, the base becomes basePrice minus
        // (basePrice minus renewalPrice); for example, base 30 and renewal 20 give firstRound 10
        // and baseP 20.
        if (input.payType == PaymentPayType.LIANLIAN_QUICK_PAY && input.renewalPrice > 0.0) {
            val firstRound = initNum(input.basePrice - input.renewalPrice)
            baseP = initNum(input.basePrice - firstRound)
        }
        var allPrice = initNum(initNum(baseP * input.buyMultiplier) + input.aislePrice * input.buyMultiplier)
        // The 0.88 super-VIP rate applies only when no coupon money is set, and it is rounded with
        // mathRound instead of initNum; for example, 50.00 becomes 44.0.
        if (input.superVipRoute && input.userSuperVip && input.couponMoney <= 0.0) {
            allPrice = PriceUtils.mathRound(allPrice * 0.88)
        }
        if (input.inLimitedTimeOffer) {
            allPrice = initNum(allPrice - input.limitedTimeDiscount)
        }
        if (input.immediateDiscountMoney > 0) {
            allPrice = initNum(allPrice - input.immediateDiscountMoney)
        }
        // selectedJjgPrice is added except on the device-add new-user page, and speedPrice only
        // when both speed flags are true.
        var actualPay = initNum(
            (if (!input.isDeviceAddNewUserPage) initNum(allPrice + input.selectedJjgPrice) else allPrice) +
                (if (input.speedVipChecked && input.hasSpeed) input.speedPrice else 0.0),
        )
        if (input.isVipCombinationOrder && input.vipPrice > 0) {
            actualPay = initNum(actualPay + input.vipPrice)
        }
        val speed = initNum(input.speedZoneAddPay)
        // The post-coupon amount is floored to 0.01 before the speed-zone surcharge is added; for
        // example, actualPay 5, coupon 8 and speed 2 give -3, then 0.01, then 2.01.
        val paymentBeforeCoupon = floorLikeSubmit(actualPay + speed)
        val subAfterCoupon = actualPay - input.couponMoney
        val payBeforeSpeed = floorLikeSubmit(subAfterCoupon)
        val paymentWithCoupon = floorLikeSubmit(payBeforeSpeed + speed)
        val couponCmp = couponComparisonAmount(input)
        return PaymentAmountPair(
            paymentWithCoupon,
            couponCmp,
            paymentBeforeCoupon,
        )
    }
}
