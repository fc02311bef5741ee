/*
 * Unit tests for the payment pricing helpers: the amount calculator, the choice of baseline price,
 * the create-order payload builder, the pay-button restriction text, the effective-date formatter
 * and the coupon filter. Each case calls these helper objects directly with plain model objects.
 * The helpers pair and orderInput fill in defaults, so each case sets only the inputs it varies.
 * Amounts are compared with a delta of 0.0, so every expected figure must come out exact in double
 * arithmetic.
 */
package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.data.model.CouponMaybeUseItem
import com.obnotec.zliot.data.model.PaymentChannelConfig
import com.obnotec.zliot.data.model.PaymentUserRenewalVo
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.ui.payment.models.PaymentCouponSelection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PaymentPriceRulesTest {

    /**
     * Turns each amount case into one call that returns the whole PaymentAmountPair, so one
     * equality can check all three figures at once.
     */
    private fun pair(input: PaymentAmountInput) = PaymentAmountCalculator.computeAmountPair(input)

    @Test
    fun giftMonthsAislePremiumAndDiscountsThenCoupon() {
        // 30 × 3 months + aisle premium 2 × 3, minus limited-time 5 and immediate 10, plus speed 3;
        // coupon 8 comes off last. The coupon threshold is checked on the amount before the
        // immediate discount.
        val p = pair(
            PaymentAmountInput(
                basePrice = 30.0, buyMultiplier = 3, aislePrice = 2.0,
                inLimitedTimeOffer = true, limitedTimeDiscount = 5.0, immediateDiscountMoney = 10.0,
                speedVipChecked = true, hasSpeed = true, speedPrice = 3.0, couponMoney = 8.0,
            )
        )
        // Worked out: 90 + 6 − 5 − 10 + 3 = 84 before the coupon, and 84 − 8 = 76 paid. The 94 is
        // that 84 with the immediate 10 added back.
        assertEquals(PaymentAmountPair(actualPay = 76.0, nonCouponAmount = 94.0, preCouponPay = 84.0), p)
        // Speed price counts only when the plan offers speed.
        assertEquals(78.0, pair(PaymentAmountInput(basePrice = 78.0, speedVipChecked = true, speedPrice = 3.0)).actualPay, 0.0)
    }

    @Test
    fun quickPayRenewalPriceAndSuperVipRate() {
        // With quick pay the renewal price of 25 replaces the base 30, while the Alipay case below
        // still pays 30.
        assertEquals(25.0, pair(PaymentAmountInput(basePrice = 30.0, payType = PaymentPayType.LIANLIAN_QUICK_PAY, renewalPrice = 25.0)).actualPay, 0.0)
        assertEquals(30.0, pair(PaymentAmountInput(basePrice = 30.0, payType = PaymentPayType.ALIPAY, renewalPrice = 25.0)).actualPay, 0.0)
        // Super VIP members on the super VIP route pay 88% unless a coupon is used.
        assertEquals(88.0, pair(PaymentAmountInput(basePrice = 100.0, superVipRoute = true, userSuperVip = true)).actualPay, 0.0)
        // The 5 coupon gives 100 − 5 = 95, not 88 − 5 = 83, so using a coupon turns the 88% rate
        // off rather than stacking with it.
        assertEquals(95.0, pair(PaymentAmountInput(basePrice = 100.0, superVipRoute = true, userSuperVip = true, couponMoney = 5.0)).actualPay, 0.0)
        // The route alone is not enough: a user who is not super VIP pays the full 100.
        assertEquals(100.0, pair(PaymentAmountInput(basePrice = 100.0, superVipRoute = true, userSuperVip = false)).actualPay, 0.0)
    }

    @Test
    fun payableFloorsAtOneCentAndSpeedZoneIsAddedAfterCoupon() {
        // 10 − 15 gives −5, which is raised to 0.01, and the speed-zone 2 is added after that,
        // giving 2.01. The preCouponPay is 10 + 2 = 12.
        val p = pair(PaymentAmountInput(basePrice = 10.0, couponMoney = 15.0, speedZoneAddPay = 2.0))
        assertEquals(2.01, p.actualPay, 0.0)
        assertEquals(12.0, p.preCouponPay, 0.0)
        // A result below a cent, a negative one included, is raised to 0.01.
        assertEquals(0.01, PaymentAmountCalculator.floorLikeSubmit(-3.0), 0.0)
        // Amounts are cut, not rounded, to two decimals.
        assertEquals(19.99, PaymentAmountCalculator.floorLikeSubmit(19.999), 0.0)
    }

    @Test
    fun addOnIgnoredOnDeviceAddPageAndVipComboAddsVipPrice() {
        // The add-on price of 5 is added to the base 20.
        assertEquals(25.0, pair(PaymentAmountInput(basePrice = 20.0, selectedJjgPrice = 5.0)).actualPay, 0.0)
        // The same 5 is dropped on the device-add new-user page, which leaves 20.
        assertEquals(20.0, pair(PaymentAmountInput(basePrice = 20.0, selectedJjgPrice = 5.0, isDeviceAddNewUserPage = true)).actualPay, 0.0)
        // A VIP combination order adds vipPrice 15 to the base 20.
        assertEquals(35.0, pair(PaymentAmountInput(basePrice = 20.0, isVipCombinationOrder = true, vipPrice = 15.0)).actualPay, 0.0)
    }

    @Test
    fun baselinePricePrefersRulePriceThenRuleAmountThenPlanPrice() {
        val plan = SetmealItem(id = "7", price = 39.9)
        // A positive rule price of 59 wins over the rule's actuallyMoney of 49 and the plan's
        // 39.9.
        assertEquals(59.0, PaymentSetmealRuleMergeHelper.resolveUniOrderBaselinePrice(SetmealDetailRule(price = 59.0, actuallyMoney = 49.0), plan), 0.0)
        // A rule price of 0 counts as missing, so actuallyMoney 49 is used next.
        assertEquals(49.0, PaymentSetmealRuleMergeHelper.resolveUniOrderBaselinePrice(SetmealDetailRule(price = 0.0, actuallyMoney = 49.0), plan), 0.0)
        // Without a rule the plan's own price is the baseline.
        assertEquals(39.9, PaymentSetmealRuleMergeHelper.resolveUniOrderBaselinePrice(null, plan), 0.0)
    }

    /**
     * Only payType, rule, plan, channel, device flag, coupon and discountType vary. The
     * originalPrice of 30 and balanceCombinationAmount of 27 are fixed, and the plan id "7" is the
     * id the rules in the renewal case are matched against.
     */
    private fun orderInput(
        payType: PaymentPayType = PaymentPayType.ALIPAY,
        rule: SetmealDetailRule? = null,
        setmeal: SetmealItem? = SetmealItem(id = "7", setmealId = "42", price = 39.9, comboType = 1),
        aisle: PaymentChannelConfig? = null,
        isOtherDevice: Boolean = false,
        coupon: PaymentCouponSelection? = null,
        discountType: String? = null,
    ) = CreateOrderPayloadInput(
        submitPayType = payType, setmeal = setmeal, aisle = aisle, rule = rule,
        originalPrice = 30.0, balanceCombinationAmount = 27.0, isOtherDevice = isOtherDevice,
        imei = "860000000000001", iccid = "89860000000000000001", limitedGiftChecked = false,
        speedVipChecked = false, selectedCoupon = coupon, selectedJjgPrice = 0.0,
        selectedSetmealId = "42", setmealId = null, iccOrderExtEffectiveTypeStr = "1",
        iccOrderExtCustomEffectiveTimeStr = "", currentSetmealGroup = null, inLimitedTimeOffer = false,
        discountType = discountType, holidayPopupContentId = 5L,
    )

    @Test
    fun createOrderPayloadChannelSourceAislePremiumAndCoupon() {
        // The default order: Alipay on the user's own device, with no rule, channel or coupon.
        val own = PaymentCreateOrderPayloadBuilder.build(orderInput())
        assertEquals("2", own["source"])
        assertEquals(1, own["payChannel"])
        assertEquals(0, own["supportDoubleChannel"])
        // The plan's setmealId and selectedSetmealId are both "42", and the payload carries it as
        // the integer 42.
        assertEquals(42, own["comboId"])
        // Without a rule, actuallyMoney is originalPrice 30 and price is balanceCombinationAmount
        // 27.
        assertEquals(30.0, own["actuallyMoney"])
        assertEquals(27.0, own["price"])
        // holidayPopupContentId 5 is in the input but is left out while discountType is null. The
        // second order has discountType set and sends it.
        assertFalse(own.containsKey("holidayPopupContentId"))

        // Pay type, device, channel, coupon and discountType all change together here, so these
        // asserts show the combined effect, not which input moves each field.
        val other = PaymentCreateOrderPayloadBuilder.build(
            orderInput(
                payType = PaymentPayType.WEIXIN, isOtherDevice = true,
                aisle = PaymentChannelConfig(type = 2, premium = 3.0),
                coupon = PaymentCouponSelection(couponId = 9L, couponCode = "C9", couponMoney = 5.0),
                discountType = "CAMPAIGN",
            )
        )
        assertEquals("9", other["source"])
        assertEquals(2, other["payChannel"])
        assertEquals(1, other["supportDoubleChannel"])
        // The channel's premium of 3 is sent as premiumMoney, and the coupon's code and money go
        // through as given.
        assertEquals(3.0, other["premiumMoney"])
        assertEquals("C9", other["couponCode"])
        assertEquals(5.0, other["couponMoney"])
        assertEquals(5L, other["holidayPopupContentId"])
    }

    @Test
    fun createOrderPayloadQuickPayRenewalDiscountAndMismatchedRule() {
        // The rule's id "7" matches the default plan's id, so its renewal data is kept.
        val renewalRule = SetmealDetailRule(id = "7", supportSignRenewal = true, userRenewalVo = PaymentUserRenewalVo(price = 25.5))
        val quick = PaymentCreateOrderPayloadBuilder.build(orderInput(payType = PaymentPayType.LIANLIAN_QUICK_PAY, rule = renewalRule))
        assertEquals(4, quick["payChannel"])
        assertEquals(1, quick["supportSignRenewal"])
        // 4.5 is originalPrice 30 minus the renewal price 25.5.
        assertEquals(4.5, quick["renewalDiscountMoney"])
        // A rule of another plan is dropped and the plan's own price is charged.
        val mismatched = PaymentCreateOrderPayloadBuilder.build(orderInput(rule = SetmealDetailRule(id = "8", price = 99.0)))
        // 39.9 is the plan price, not the originalPrice 30 that is sent when no rule is given at
        // all.
        assertEquals(39.9, mismatched["actuallyMoney"])
    }

    @Test
    fun purchaseRestrictionText() {
        // nonRules is passed straight into PayButtonDisabledInput and stays false unless a case
        // sets it.
        fun text(rule: SetmealDetailRule?, nonRules: Boolean = false) =
            PaymentPurchaseRestrictionUtils.resolvePayButtonDisabledText(PayButtonDisabledInput(rule, nonRules))
        // Code −1 gives its own text even with nonRules set. Otherwise nonRules gives the plain
        // pay label, as the third case shows.
        assertEquals("该套餐已下架", text(SetmealDetailRule(code = -1), nonRules = true))
        // Without hasBuyRule, the buy-once and can-buy fields are ignored.
        assertEquals("确认支付", text(SetmealDetailRule(hasBuyRule = false, buyOnlyOne = 1, hasCanBuy = 0)))
        assertEquals("确认支付", text(SetmealDetailRule(hasBuyRule = true, buyOnlyOne = 1, hasCanBuy = 0), nonRules = true))
        // With hasBuyRule set, buyOnlyOne 1 and hasCanBuy 0 give the buy-once limit text.
        assertEquals("限购一次", text(SetmealDetailRule(hasBuyRule = true, buyOnlyOne = 1, hasCanBuy = 0)))
        // payedSum 3 has reached canBuyNum 3, so the count-limit text shows. At 2 of 3 the plain
        // label returns.
        assertEquals("购买次数已达上限", text(SetmealDetailRule(hasBuyRule = true, payedSum = 3, canBuyNum = 3)))
        assertEquals("确认支付", text(SetmealDetailRule(hasBuyRule = true, payedSum = 2, canBuyNum = 3)))
    }

    @Test
    fun effectiveDateStartFormats() {
        // 1700000000 seconds and 1700000000000 milliseconds are the same instant, so the two must
        // format alike. The test compares them with each other rather than with a fixed text.
        val fromSeconds = PaymentEffectiveTimeFormat.formatEffectiveDateStartLikeUni("1700000000")
        assertEquals(fromSeconds, PaymentEffectiveTimeFormat.formatEffectiveDateStartLikeUni("1700000000000"))
        // The seconds are cut from a full date-time.
        assertEquals("2026-01-02 03:04", PaymentEffectiveTimeFormat.formatEffectiveDateStartLikeUni("2026-01-02 03:04:05"))
        // Surrounding spaces are trimmed, slashes become dashes and a bare date reads as midnight.
        assertEquals("2026-01-02 00:00", PaymentEffectiveTimeFormat.formatEffectiveDateStartLikeUni(" 2026/01/02 "))
        // Text that is neither a number nor a date gives null.
        assertEquals(null, PaymentEffectiveTimeFormat.formatEffectiveDateStartLikeUni("next month"))
    }

    @Test
    fun couponsOfferedOnlyInTheirTimeAboveTheThresholdAndForThisDevice() {
        // Turns a local date-time into epoch milliseconds in the system zone, which is the clock
        // value the filter takes as its last argument.
        fun at(time: String) = java.time.LocalDateTime.parse(time).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
        // Runs one coupon through the filter with ICCID "8986001" and model "M2". By default it
        // uses 23:00 on the coupon's last day and an amount of 30, and it reports whether the
        // coupon came back enabled.
        fun enabled(item: CouponMaybeUseItem, now: String = "2026-06-30T23:00", amount: Double = 30.0) =
            !PaymentCouponUiHelper.filterMaybeUseList(listOf(item), amount, "8986001", "M2", false, at(now)).single().disabled
        // A coupon worth 20 whose last valid day is the default now. With productMode "1" these
        // cases do not block model M2.
        val coupon = CouponMaybeUseItem(discontValue = 20.0, invaildTime = "2026-06-30", useCouponTimeIndex = 2, productMode = "1")
        // The last day counts whole; the threshold is checked on the amount before the coupon.
        assertTrue(enabled(coupon))
        // Half an hour into the next day the coupon is off.
        assertFalse(enabled(coupon, now = "2026-07-01T00:30"))
        // An amount of 19.99, below the coupon's 20, disables it, while 30 passes.
        assertFalse(enabled(coupon, amount = 19.99))
        // Index 1 also waits for the start.
        assertFalse(enabled(coupon.copy(useCouponTimeIndex = 1, useCouponTime = "2026-07-01")))
        assertTrue(enabled(coupon.copy(useCouponTimeIndex = 1, useCouponTime = "2026-06-01")))
        // A model list decides alone; without one the ICCID list does.
        assertTrue(enabled(coupon.copy(productMode = "M1,M2")))
        // The model list "M3" leaves out M2, so the coupon is off.
        assertFalse(enabled(coupon.copy(productMode = "M3", iccids = "1")))
        // Without a model list the device's "8986001" must be in the comma-separated ICCID list. A
        // list of "8986000" alone does not match.
        assertTrue(enabled(coupon.copy(productMode = null, iccids = "8986000,8986001")))
        assertFalse(enabled(coupon.copy(productMode = null, iccids = "8986000")))
    }

    @Test
    fun couponStartingLaterTheSameDayWaitsForItsHour() {
        // Now is 08:00 on the day the coupon starts at 12:00.
        val now = java.time.LocalDateTime.parse("2026-06-30T08:00").atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
        val coupon = CouponMaybeUseItem(discontValue = 20.0, invaildTime = "2026-07-31", useCouponTimeIndex = 1, useCouponTime = "2026-06-30 12:00:00", productMode = "1")
        // The start is compared down to its time of day, so four hours early the coupon stays
        // disabled.
        assertTrue(PaymentCouponUiHelper.filterMaybeUseList(listOf(coupon), 30.0, "8986001", "M2", false, now).single().disabled)
    }
}
