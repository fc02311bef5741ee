/*
 * Tests DeviceLinkViewModel on its own. loadFirstPage fetches connected devices from dbpage using
 * the IMEI and phone number. handleBlacklist sends an add_blacklist command through arudlist and
 * reports the outcome to a callback, with cmdResult also answered. Both the loaded list and the
 * request bodies are checked.
 */
package com.obnotec.zliot.ui.device.deviceman

import com.obnotec.zliot.TestBackend
import com.obnotec.zliot.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D19: connected devices are listed, and one is put on the blacklist once the device confirms. */
@RunWith(RobolectricTestRunner::class)
class DeviceLinkBlacklistTest {

    private val imei = "861234567890123"

    @Test
    fun connectedDeviceGoesOnTheBlacklistAfterTheCommandSucceeds() {
        val backend = TestBackend.fresh()
        backend.answer(
            "POST", "/iot/device/app/dbpage",
            """{"status":0,"msg":"ok","data":{"total":1,"pages":1,"records":[{"id":"1","imei":"$imei","macAddress":"AA:BB:CC:DD:EE:FF","macName":"手机"}]}}""",
        )
        // Both command endpoints are answered before handleBlacklist runs. The command body itself
        // is sent to arudlist.
        backend.answer("POST", "/iot/device/app/arudlist", """{"status":0,"msg":"ok","data":null}""")
        backend.answer("POST", "/iot/device/app/cmdResult", """{"status":0,"msg":"ok","data":true}""")

        val vm = DeviceLinkViewModel()
        vm.loadFirstPage(imei, "13800138000", showBlacklist = false)
        idleUntil { vm.list.value.orEmpty().isNotEmpty() }
        assertEquals("手机", vm.list.value!!.single().macName)
        val page = backend.requests("/iot/device/app/dbpage").first().bodyText()
        assertTrue(page, page.contains("13800138000") && page.contains(imei))

        var toast: String? = null
        // type = 1 is the value that yields add_blacklist in the arudlist body checked below. The
        // lambda records the message the view model reports.
        vm.handleBlacklist(type = 1, macAddress = "AA:BB:CC:DD:EE:FF") { toast = it }
        // A longer wait limit of 15_000 is passed here because the callback comes at the end of
        // the command round trip.
        idleUntil(15_000) { toast != null }
        assertEquals("操作成功", toast)
        val cmd = backend.requests("/iot/device/app/arudlist").single().bodyText()
        assertTrue(cmd, cmd.contains("add_blacklist") && cmd.contains("AA:BB:CC:DD:EE:FF"))
    }
}
