package com.obnotec.zliot.ui.device.certify

import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.DeviceYcCardInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** What a YC card lookup changes on the device, which the certification guide then shows and certifies. */
class CertifyYcCardRulesTest {

    private val imei = "861234567890123"
    private val device = DeviceHomeApiResponse(deviceImei = imei, isYc = true, iccidCarrier = 4, iccid1Carrier = 4)

    @Test
    fun lookupGivesTheCardItsCarrierAndOnlyATapRefreshTakesTheRealNameAway() {
        val card = DeviceYcCardInfo(iccid = "89860412345678901234", carrier = 3, realname = false)
        val merged = CertifyYcCardHelper.applyToDevice(device, card)
        assertEquals(listOf(3, 3), listOf(merged.iccid1Carrier, merged.iccidCarrier))
        assertEquals("89860412345678901234", CertifyYcCardHelper.resolveYcDisplayIccid(merged))
        assertFalse(CertifyYcCardHelper.isYcIccidEmpty(merged))

        val realNamed = device.copy(iccid1RealnameState = 1, realnameState = true)
        assertEquals(0, CertifyYcCardHelper.applyToDevice(realNamed, card).iccid1RealnameState)
        // Entering the page refreshes without downgrading what the device already showed.
        val onEnter = CertifyYcCardHelper.applyToDevice(realNamed, card, allowDowngradeRealname = false)
        assertEquals(1, onEnter.iccid1RealnameState)
        assertTrue(onEnter.realnameState)
    }

    @Test
    fun anIccidThatIsTheDeviceImeiIsNoCard() {
        val merged = CertifyYcCardHelper.applyToDevice(device, DeviceYcCardInfo(iccid = imei, carrier = 3))
        assertEquals("", CertifyYcCardHelper.resolveYcDisplayIccid(merged))
        // Nothing to certify yet: the guide keeps the certification closed.
        assertTrue(CertifyYcCardHelper.isYcIccidEmpty(merged))
        assertTrue(CertifyYcCardHelper.shouldShowGuideEmptyUi(device))
    }
}
