/*
 * Checks the plain rules that turn a device record into what the device home shows, and how an
 * IMEI is pulled out of a scanned code. The record rules go through
 * DeviceHomeApiResponse.toCurrentDeviceInfo and two top-level checks, hasCardRealName and
 * isAllRealNameFn. Each case builds only the fields it needs and leaves the rest at their
 * defaults.
 */
package com.obnotec.zliot.ui.device

import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.utils.UrlUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** D1/D6/D14: what the device home shows from a device record, and the IMEI taken from a scan. */
class DeviceHomeRulesTest {

    @Test
    fun flowLeftAndRatio() {
        // Builds a record with only the remaining and total traffic set, so each case reads one
        // pair of numbers.
        fun info(left: Double, all: Double) =
            DeviceHomeApiResponse(iccidRemainingtraffic = left, iccidAlltraffic = all).toCurrentDeviceInfo()
        // MB to GB, trailing zeros trimmed, negatives shown as 0.
        assertEquals("1.5", info(1536.0, 3072.0).remainFlow)
        assertEquals(50.0, info(1536.0, 3072.0).remainRatio, 0.0)
        assertEquals("0", info(-10.0, 100.0).remainFlow)
        // Two decimals, capped at 100, and 0 when no total is known.
        assertEquals(33.33, info(1.0, 3.0).remainRatio, 0.0)
        assertEquals(100.0, info(500.0, 100.0).remainRatio, 0.0)
        assertEquals(0.0, info(500.0, 0.0).remainRatio, 0.0)
    }

    @Test
    fun realNameStateOfTheShownCards() {
        val two = DeviceHomeApiResponse(
            activeCard = 2, iccid1Show = "8986001", iccid2Show = "8986002",
            iccid1RealnameState = 0, iccid2RealnameState = 1,
        )
        // Card 2 is real-named (state 1) and card 1 is not, so at least one card is real-named but
        // not all of them.
        assertTrue(hasCardRealName(two))
        assertFalse(isAllRealNameFn(two))
        assertTrue(two.toCurrentDeviceInfo().realnameState)
        assertFalse(two.toCurrentDeviceInfo().realnameStateAll)
        val all = two.copy(iccid1RealnameState = 1)
        assertTrue(isAllRealNameFn(all))
        assertTrue(all.toCurrentDeviceInfo().realnameStateAll)
        // No shown card: not all real-named.
        assertFalse(isAllRealNameFn(DeviceHomeApiResponse()))
        assertFalse(hasCardRealName(DeviceHomeApiResponse()))
    }

    @Test
    fun haltStateAndOtaMarkFollowTheActiveCard() {
        // With activeCard 2, the shown card state is card 2's value of 5, not card 1's value of 4.
        val halted = DeviceHomeApiResponse(activeCard = 2, iccid1CardState = 4, iccid2CardState = 5).toCurrentDeviceInfo()
        assertEquals(5, halted.iccidCardState)
        // Any non-empty newVersion marks an OTA update, and an empty one does not.
        assertTrue(DeviceHomeApiResponse(newVersion = "V2.1").toCurrentDeviceInfo().hasOTAUpdate)
        assertFalse(DeviceHomeApiResponse(newVersion = "").toCurrentDeviceInfo().hasOTAUpdate)
    }

    @Test
    fun imeiFromScanResult() {
        // The imei query value is taken from a URL, a bare number comes back unchanged, an empty
        // imei value returns the whole input, and null gives an empty string.
        assertEquals("860000000000001", UrlUtils.extractImeiFromScanResult("https://a.example/bind?imei=860000000000001&x=1"))
        assertEquals("860000000000001", UrlUtils.extractImeiFromScanResult("860000000000001"))
        assertEquals("https://a.example/bind?imei=", UrlUtils.extractImeiFromScanResult("https://a.example/bind?imei="))
        assertEquals("", UrlUtils.extractImeiFromScanResult(null))
    }
}
