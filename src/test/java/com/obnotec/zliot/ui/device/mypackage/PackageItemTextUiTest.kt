/*
 * Unit tests of PackageItemTextUi's pure helpers, with no Robolectric runner. capPercent clamps to
 * the range 0 to 100. formatPercent clamps first and then drops trailing zeros. formatFlowGbNumber
 * keeps two decimals.
 */
package com.obnotec.zliot.ui.device.mypackage

import org.junit.Assert.assertEquals
import org.junit.Test

/** Flow numbers and the remaining-percent label of a package row in "my packages". */
class PackageItemTextUiTest {

    @Test
    fun percentIsClampedToZeroToHundredAndTrimmed() {
        assertEquals(100.0, PackageItemTextUi.capPercent(150.0), 0.0)
        assertEquals(0.0, PackageItemTextUi.capPercent(-3.0), 0.0)
        // 150 is clamped to 100 and printed without ".0".
        assertEquals("100", PackageItemTextUi.formatPercent(150.0))
        assertEquals("12.5", PackageItemTextUi.formatPercent(12.5))
        // 100 / 3 is 33.333..., which is cut to two decimals.
        assertEquals("33.33", PackageItemTextUi.formatPercent(100.0 / 3))
    }

    @Test
    fun flowGigabytesKeepTwoDecimalsWithoutTrailingZeros() {
        assertEquals("3", PackageItemTextUi.formatFlowGbNumber(3.0))
        // 0.256 becomes 0.26, so the value is rounded rather than truncated.
        assertEquals("0.26", PackageItemTextUi.formatFlowGbNumber(0.256))
        assertEquals("1.5", PackageItemTextUi.formatFlowGbNumber(1536.0 / 1024))
    }
}
