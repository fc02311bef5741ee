/*
 * Pins the pure price rules of SpeedZonePriceHelper with one configuration and one three-month
 * detail item. The configuration has a channel discount of 10 and list prices of 30 and 20 a
 * month; the detail item prices the two types at 60 and 45. The worked numbers show that only the
 * combination of both types gets the channel discount, with each type's share taken from its own
 * price. The tag cases cover status 2, status 3 and no status, with and without an end time.
 */
package com.obnotec.zliot.ui.device.speedzone

import com.obnotec.zliot.data.model.AccelerateZoneConfResponse
import com.obnotec.zliot.data.model.AccelerateZoneDetailItem
import org.junit.Assert.assertEquals
import org.junit.Test

/** Price rules of the speed zone (multi-connection = 3, live acceleration = 4). */
class SpeedZonePriceHelperTest {

    private val conf = AccelerateZoneConfResponse(
        channelDiscountRati = 10.0,
        multiConnListPrice = 30.0,
        liveAccelListPrice = 20.0,
    )
    private val threeMonths = AccelerateZoneDetailItem(
        id = 7L, durationMonths = 3, multiConnPrice = 60.0, liveAccelPrice = 45.0,
    )

    @Test
    fun bothTypesTogetherGetTheChannelDiscountSplitBetweenThem() {
        val d = SpeedZonePriceHelper.computeCombPayDiscounts(conf, threeMonths)
        // 10% of 60 + 45 = 105 gives 10.5, split as 6.0 for type 3 and 4.5 for type 4.
        assertEquals(10.5, d.combPayDiscountAll, 0.0)
        assertEquals(6.0, d.combPayDiscount3, 0.0)
        assertEquals(4.5, d.combPayDiscount4, 0.0)

        // Both types chosen: 105 - 10.5 = 94.5.
        assertEquals(94.5, SpeedZonePriceHelper.computePayMoney(threeMonths, listOf(3, 4), 10.0), 0.0)
        // Saving against list price x months: (30 + 20) x 3 - 94.5.
        assertEquals(55.5, SpeedZonePriceHelper.computeSaleMoney(threeMonths, listOf(3, 4), conf, 10.0), 0.0)
    }

    @Test
    fun oneTypeAlonePaysItsOwnPrice() {
        // A single type pays its own detail price with no discount: 60 for type 3, 45 for type 4,
        // and 0 when no detail item is given.
        assertEquals(60.0, SpeedZonePriceHelper.computePayMoney(threeMonths, listOf(3), 10.0), 0.0)
        assertEquals(45.0, SpeedZonePriceHelper.computePayMoney(threeMonths, listOf(4), 10.0), 0.0)
        // 30 x 3 - 60 = 30.
        assertEquals(30.0, SpeedZonePriceHelper.computeSaleMoney(threeMonths, listOf(3), conf, 10.0), 0.0)
        assertEquals(0.0, SpeedZonePriceHelper.computePayMoney(null, listOf(3), 10.0), 0.0)
    }

    @Test
    fun packageTagFollowsTheOrderStatus() {
        assertEquals("生效中", SpeedZonePriceHelper.packageTagForStatus(2, null))
        assertEquals("已过期", SpeedZonePriceHelper.packageTagForStatus(3, 0L))
        assertEquals("未购买", SpeedZonePriceHelper.packageTagForStatus(null, null))
        // With an end time the tag becomes a date followed by 到期; only the pattern is checked, so
        // the result does not hinge on the time zone.
        val tag = SpeedZonePriceHelper.packageTagForStatus(2, 1_700_000_000_000L)
        assert(tag.matches(Regex("""\d{4}-\d{2}-\d{2} 到期""")))
    }
}
