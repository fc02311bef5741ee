/*
 * Covers two parts of the help-recharge check. HelpRechargeViewModel.verifyDevice, given an empty
 * data object and an empty msg, must end with the fallback error and no verified data.
 * HelpRechargeDeviceMapper.applyOtherDevice stores a device whose ICCID follows its activeCard
 * slot.
 */
package com.obnotec.zliot.ui.device.helprecharge

import com.obnotec.zliot.TestBackend
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D39: an IMEI the backend does not know is refused with its message or the fallback text. */
@RunWith(RobolectricTestRunner::class)
class HelpRechargeVerifyTest {

    private val path = "/iot/device/app/getCardStatusByDevice"

    @Test
    fun unknownDeviceShowsTheServerMessageOrTheFallback() {
        val backend = TestBackend.fresh()
        // Even with status 0, an empty data object counts as device not found. The empty msg makes
        // the fallback text show.
        backend.answer("POST", path, """{"status":0,"msg":"","data":{}}""")
        val vm = HelpRechargeViewModel()
        vm.verifyDevice("123")
        idleUntil { vm.errorMessage.value != null }
        assertEquals("设备不存在或IMEI不正确", vm.errorMessage.value)
        assertNull(vm.verifiedApiData.value)
    }

    @Test
    fun verifiedDeviceOnSlotTwoKeepsSlotTwosCard() {
        // activeCard 2 picks iccid2, so 8986002 is stored rather than 8986001.
        HelpRechargeDeviceMapper.applyOtherDevice(
            DeviceHomeApiResponse(deviceImei = "861234567890123", activeCard = 2, iccid1 = "8986001", iccid2 = "8986002"),
        )
        assertEquals("8986002", DeviceInfoManager.getCurrentDevice()?.iccid)
    }
}
