package com.obnotec.zliot.ui.device.deviceman

import com.obnotec.zliot.TestBackend
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D16: device management actions go to the device endpoints and update the app's device state. */
@RunWith(RobolectricTestRunner::class)
class DeviceManageActionsTest {

    private val imei = "861234567890123"

    @Test
    fun unbindRemovesTheDeviceAndTellsTheUser() {
        val backend = TestBackend.fresh()
        backend.answer("POST", "/iot/device/app/unBindDevice", """{"status":0,"msg":"ok","data":true}""")
        backend.answer("POST", "/iot/app/systemMessage/userOpSendMsg", """{"status":0,"msg":"ok","data":null}""")
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(imei = imei, deviceName = "随身WiFi"))
        AppStorageManager.deviceList = """[{"deviceImei":"$imei"},{"deviceImei":"869999999999999"}]"""

        val vm = DeviceManageViewModel()
        vm.unbindDevice(imei, "随身WiFi")
        idleUntil { vm.unbindSuccess.value == true }

        assertEquals("imei=$imei", backend.requests("/iot/device/app/unBindDevice").single().query)
        assertTrue(backend.requests("/iot/app/systemMessage/userOpSendMsg").single().bodyText().contains("您已成功解绑设备随身WiFi"))
        assertNull(DeviceInfoManager.getCurrentDevice())
        assertFalse(AppStorageManager.deviceList.orEmpty().contains(imei))
    }

    @Test
    fun refusedPowerOffShowsTheServerMessage() {
        val backend = TestBackend.fresh()
        backend.answer("POST", "/iot/device/app/powerOff", """{"status":1,"msg":"设备离线","data":null}""")
        val vm = DeviceManageViewModel()
        vm.poweroffDevice(imei)
        idleUntil { vm.errorMessage.value != null }
        assertEquals("设备离线", vm.errorMessage.value)
        assertTrue(backend.requests("/iot/device/app/powerOff").single().bodyText().contains("\"deviceImei\":\"$imei\""))
        assertNull(vm.toastResId.value)
    }
}
