/*
 * Pins the display rules of SetmealPriceUtils for voucher-centre package cards with worked prices.
 * A 90-day day package (type 1) shows a monthly price with a 元/月 unit, while a 30-day one keeps
 * its full price even when avgPrice is set. Other types prefer avgPrice, else price divided by
 * timeValue, and never show less than 0.01. The remaining tests cover the discount fold text,
 * countdown formatting, and whether a limited offer hides the bottom mark.
 */
package com.obnotec.zliot.ui.device.voucher

import com.obnotec.zliot.data.model.SetmealItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Price and countdown rules of the voucher centre's package cards. */
class SetmealPriceUtilsTest {

    @Test
    fun dayPackagesShowAMonthlyPriceOnlyForWholeMultiplesOfThirtyAboveThirty() {
        val ninetyDays = SetmealItem(type = 1, timeValue = 90, price = 29.9)
        // 90 days is 3 months: 29.9 / 3 = 9.97, shown as 10.
        assertEquals("10", SetmealPriceUtils.formatShowPrice(ninetyDays))
        assertTrue(SetmealPriceUtils.shouldShowPriceUnit(ninetyDays))
        assertEquals("10元/月", SetmealPriceUtils.calculatePriceText(ninetyDays))

        val thirtyDays = SetmealItem(type = 1, timeValue = 30, price = 19.9, avgPrice = 5.0)
        // At exactly 30 days the full price 19.9 is shown and avgPrice 5.0 is ignored.
        assertEquals("19.9", SetmealPriceUtils.formatShowPrice(thirtyDays))
        assertFalse(SetmealPriceUtils.shouldShowPriceUnit(thirtyDays))
        assertEquals("19.9元", SetmealPriceUtils.calculatePriceText(thirtyDays))
    }

    @Test
    fun otherTypesUseAveragePriceThenPerUnitPrice() {
        assertEquals("8.3", SetmealPriceUtils.formatShowPrice(SetmealItem(type = 2, timeValue = 6, price = 99.0, avgPrice = 8.25)))
        // With avgPrice 8.25 the shown price rounds to 8.3; without it, 99 / 6 = 16.5.
        assertEquals("16.5", SetmealPriceUtils.formatShowPrice(SetmealItem(type = 2, timeValue = 6, price = 99.0)))
        assertEquals("10", SetmealPriceUtils.formatShowPrice(SetmealItem(type = 3, timeValue = 1, price = 120.0)))
        // A price that rounds to zero, or a zero duration, shows the 0.01 floor.
        assertEquals("0.01", SetmealPriceUtils.formatShowPrice(SetmealItem(type = 2, timeValue = 0, price = 10.0)))
        assertEquals("0.01", SetmealPriceUtils.formatShowPrice(SetmealItem(type = 0, price = 0.0)))
    }

    @Test
    fun discountFoldAndCountdownTexts() {
        assertEquals("8.5折", SetmealPriceUtils.formatDiscountFold(8.5))
        // A zero or missing discount gives empty text rather than 0折.
        assertEquals("", SetmealPriceUtils.formatDiscountFold(0.0))
        assertEquals("", SetmealPriceUtils.formatDiscountFold(null))

        // 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second.
        assertEquals("1天01:01:01", SetmealPriceUtils.formatCountdownFromRemainingMs(90_061_000L))
        // 3,605,000 ms is 1 hour and 5 seconds, written with 时分秒 units when showSpokenTime is set.
        assertEquals("01时00分05秒", SetmealPriceUtils.formatCountdownFromRemainingMs(3_605_000L, showSpokenTime = true))
        // An end time equal to now gives null, not a zero countdown.
        assertNull(SetmealPriceUtils.formatCountdown(endTime = 1_000L, nowTime = 1_000L))
    }

    @Test
    fun limitedOfferHidesTheBottomMarkOnlyInsideItsWindow() {
        val now = 1_000_000L
        val active = SetmealItem(
            hasBuyRule = true, limitedTimeDiscount = 5.0,
            limitedTimeStart = now - 10, limitedTimeOffer = now + 10, nowTime = now, bottomMark = "送券",
        )
        assertTrue(SetmealPriceUtils.hasLimitedOffer(active))
        assertFalse(SetmealPriceUtils.shouldShowBottomMark(active))

        // Moving the start five past now puts now before the window, so the offer is not active
        // and the bottom mark shows again.
        val notStarted = active.copy(limitedTimeStart = now + 5).apply { nowTime = now }
        assertFalse(SetmealPriceUtils.hasLimitedOffer(notStarted))
        assertTrue(SetmealPriceUtils.shouldShowBottomMark(notStarted))
    }
}
