/*
 * Checks how FestivalCampaignPopupData becomes the popup's UI models: shown prices after a coupon
 * and an extra deduction, which packages are kept, monthly estimates and the coupon's time text.
 * popup() wraps the packages in one group with a fixed title and an optional discountAmount. It
 * sets couponShowFlag only when a coupon is given. prices() reads displayPrice from either
 * toMainUiModel or toLastQuotaUiModel, so each case compares the plain list of shown prices.
 */
package com.obnotec.zliot.ui.device

import com.obnotec.zliot.data.model.CampaignCouponInfo
import com.obnotec.zliot.data.model.ConHolidayPopupContentVo
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.ui.device.dialog.FestivalCampaignPopupData
import com.obnotec.zliot.ui.device.dialog.toLastQuotaUiModel
import com.obnotec.zliot.ui.device.dialog.toMainUiModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** D8: prices, monthly estimates and coupon text of the festival campaign popup. */
class FestivalCampaignRulesTest {

    /**
     * couponShowFlag follows whether a coupon is passed, so the coupon-free cases build a popup
     * with no coupon shown.
     */
    private fun popup(
        packages: List<SetmealItem>,
        coupon: CampaignCouponInfo? = null,
        discount: Double? = null,
    ) = FestivalCampaignPopupData(
        group = SetmealGroupItem(conStoreSetmealDetailList = packages),
        content = ConHolidayPopupContentVo(title = "节日", discountAmount = discount),
        coupon = coupon,
        couponShowFlag = coupon != null,
    )

    private fun prices(data: FestivalCampaignPopupData, lastQuota: Boolean = false) =
        (if (lastQuota) data.toLastQuotaUiModel() else data.toMainUiModel()).packages.map { it.displayPrice }

    @Test
    fun couponIsTakenOffByItsLimitType() {
        // Two packages on either side of the 50 threshold used by the full-reduce cases.
        val items = listOf(SetmealItem(setmealId = "a", price = 100.0), SetmealItem(setmealId = "b", price = 40.0))
        // 满 50 减 10: only the package that reaches the threshold gets it.
        val fullReduce = CampaignCouponInfo(couponLimitType = 1, couponLimitMoney = 50.0, couponMoney = 10.0)
        // Limit type 1 with a 50 threshold: 100 reaches it and becomes 90, while 40 stays 40.
        assertEquals(listOf(90.0, 40.0), prices(popup(items, fullReduce)))
        // A full-reduce coupon without a threshold is never taken off.
        val noLimit = fullReduce.copy(couponLimitMoney = 0.0)
        assertEquals(listOf(100.0, 40.0), prices(popup(items, noLimit)))
        // 无门槛 and an unknown type both take the amount off every package.
        assertEquals(listOf(95.0, 35.0), prices(popup(items, CampaignCouponInfo(couponLimitType = 2, couponMoney = 5.0))))
        assertEquals(listOf(95.0, 35.0), prices(popup(items, CampaignCouponInfo(couponLimitType = 7, couponMoney = 5.0))))
    }

    @Test
    fun extraDeductionOnlyInLastQuotaAndFlooredAtOneCent() {
        val items = listOf(SetmealItem(setmealId = "a", price = 10.0), SetmealItem(setmealId = "b", price = 30.0))
        val coupon = CampaignCouponInfo(couponLimitType = 2, couponMoney = 5.0)
        // The coupon takes 5 off each package, and discountAmount 6 is the extra deduction.
        val data = popup(items, coupon, discount = 6.0)
        assertEquals(listOf(5.0, 25.0), prices(data))
        // In the last-quota model 10 − 5 − 6 = −1 is raised to 0.01, and 30 − 5 − 6 = 19. The main
        // model stops at the coupon, giving 5 and 25.
        assertEquals(listOf(0.01, 19.0), prices(data, lastQuota = true))
        assertEquals(true, data.toLastQuotaUiModel().showExtraDeductBar)
        assertEquals(false, data.toMainUiModel().showExtraDeductBar)
    }

    @Test
    fun atMostThreePackagesWithMonthlyEstimate() {
        val items = listOf(
            SetmealItem(setmealId = "m", price = 90.0, type = 2, timeValue = 3),
            SetmealItem(setmealId = "d", price = 60.0, type = 1, timeValue = 90),
            SetmealItem(setmealId = "d30", price = 60.0, type = 1, timeValue = 30),
            SetmealItem(setmealId = "x", price = 1.0),
        )
        // Of four packages only the first three are kept, in their given order, so "x" is dropped.
        val shown = popup(items).toMainUiModel().packages
        assertEquals(listOf("m", "d", "d30"), shown.map { it.id })
        // Type 2 with timeValue 3 at 90 gives 90 / 3 = 30. Type 1 with timeValue 90 at 60 gives 60
        // / (90 / 30) = 20. The 30-day package gets no estimate.
        assertEquals(30.0, shown[0].monthlyPrice!!, 0.0)
        assertEquals(20.0, shown[1].monthlyPrice!!, 0.0)
        assertNull(shown[2].monthlyPrice)
        // With an average price the estimate follows the price ratio: 30 × 80/100 = 24.
        val avg = SetmealItem(setmealId = "a", price = 100.0, avgPrice = 30.0)
        val coupon = CampaignCouponInfo(couponLimitType = 2, couponMoney = 20.0)
        assertEquals(24.0, popup(listOf(avg), coupon).toMainUiModel().packages[0].monthlyPrice!!, 0.0)
    }

    @Test
    fun couponTimeText() {
        // Reads the coupon's timeDesc from the main model of a single 9.0 package.
        fun time(c: CampaignCouponInfo) = popup(listOf(SetmealItem(price = 9.0)), c).toMainUiModel().coupon!!.timeDesc
        val base = CampaignCouponInfo(couponLimitType = 2, couponMoney = 1.0)
        // A useCouponTime that is not a plain day count is shown as it stands. "7" with
        // effectiveReceiveDays 7 becomes the days-after-receipt text, and neither field set gives
        // an empty string.
        assertEquals("2026-01-01", time(base.copy(useCouponTime = "2026-01-01")))
        assertEquals("领取后7天有效", time(base.copy(useCouponTime = "7", effectiveReceiveDays = 7)))
        assertEquals("", time(base))
    }
}
