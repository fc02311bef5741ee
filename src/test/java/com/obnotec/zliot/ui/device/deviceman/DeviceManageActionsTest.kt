/*
 * Checks that when DeviceManageViewModel.poweroffDevice receives a status 1 answer, it puts the
 * server's msg into errorMessage, sends the IMEI as deviceImei, and leaves toastResId null.
 */
package com.obnotec.zliot.ui.device.deviceman

import com.obnotec.zliot.TestBackend
import com.obnotec.zliot.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D16: a power-off the device refuses shows the server's message and no success toast. */
@RunWith(RobolectricTestRunner::class)
class DeviceManageActionsTest {

    private val imei = "861234567890123"

    @Test
    fun refusedPowerOffShowsTheServerMessage() {
        val backend = TestBackend.fresh()
        backend.answer("POST", "/iot/device/app/powerOff", """{"status":1,"msg":"设备离线","data":null}""")
        val vm = DeviceManageViewModel()
        vm.poweroffDevice(imei)
        idleUntil { vm.errorMessage.value != null }
        assertEquals("设备离线", vm.errorMessage.value)
        assertTrue(backend.requests("/iot/device/app/powerOff").single().bodyText().contains("\"deviceImei\":\"$imei\""))
        // toastResId stays null, which shows that the success path did not run.
        assertNull(vm.toastResId.value)
    }
}
