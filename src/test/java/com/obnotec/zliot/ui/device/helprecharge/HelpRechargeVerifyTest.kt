package com.obnotec.zliot.ui.device.helprecharge

import com.obnotec.zliot.TestBackend
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D39: the other device's IMEI is checked with the backend, then becomes the current device. */
@RunWith(RobolectricTestRunner::class)
class HelpRechargeVerifyTest {

    private val path = "/iot/device/app/getCardStatusByDevice"

    @Test
    fun acceptedDeviceIsSwitchedInAsTheOtherDevice() {
        val backend = TestBackend.fresh()
        backend.answer(
            "POST", path,
            """{"status":0,"msg":"ok","data":{"deviceImei":"861234567890123","iccid1":"89860000000000000001","activeCard":1,"iccid1RealnameState":1}}""",
        )
        val vm = HelpRechargeViewModel()
        vm.verifyDevice(" 861234567890123 ")
        idleUntil { vm.verifiedApiData.value != null }

        assertTrue(backend.requests(path).single().bodyText().contains("\"deviceImei\":\"861234567890123\""))
        HelpRechargeDeviceMapper.applyOtherDevice(vm.verifiedApiData.value!!)
        assertTrue(DeviceInfoManager.isOtherDevice())
        assertEquals("89860000000000000001", DeviceInfoManager.getCurrentDevice()?.iccid)
    }

    @Test
    fun unknownDeviceShowsTheServerMessageOrTheFallback() {
        val backend = TestBackend.fresh()
        backend.answer("POST", path, """{"status":0,"msg":"","data":{}}""")
        val vm = HelpRechargeViewModel()
        vm.verifyDevice("123")
        idleUntil { vm.errorMessage.value != null }
        assertEquals("设备不存在或IMEI不正确", vm.errorMessage.value)
        assertNull(vm.verifiedApiData.value)
    }
}
