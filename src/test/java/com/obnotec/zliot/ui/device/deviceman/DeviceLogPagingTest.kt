/*
 * Checks how DeviceLogViewModel pages the device operation log. The two queued logpage answers are
 * handed out in order, each with pages 2 and one record. The first load leaves hasMore true. The
 * second load, asked with pageNum 2, appends its record, clears hasMore and sets the end footer.
 * An empty answer with pages 0 gives the no-content footer instead.
 */
package com.obnotec.zliot.ui.device.deviceman

import com.obnotec.zliot.TestBackend
import com.obnotec.zliot.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D17: the device operation log pages through logpage and ends with "到底了". */
@RunWith(RobolectricTestRunner::class)
class DeviceLogPagingTest {

    @Test
    fun twoPagesThenTheEndFooter() {
        val backend = TestBackend.fresh()
        backend.answer(
            "POST", "/iot/device/app/logpage",
            """{"status":0,"msg":"ok","data":{"pages":2,"records":[{"id":"1","operateName":"重启设备"}]}}""",
            """{"status":0,"msg":"ok","data":{"pages":2,"records":[{"id":"2","operateName":"修改WiFi"}]}}""",
        )
        val vm = DeviceLogViewModel()
        vm.loadFirstPage("861234567890123")
        // The test waits for loadingState false as well as the size, so loadMore does not start
        // while the first load is still marked as loading.
        idleUntil { vm.logList.value.orEmpty().size == 1 && vm.loadingState.value == false }
        assertEquals(true, vm.hasMore.value)

        vm.loadMore("861234567890123")
        idleUntil { vm.logList.value.orEmpty().size == 2 && vm.loadingState.value == false }
        assertEquals(listOf("重启设备", "修改WiFi"), vm.logList.value!!.map { it.operateName })
        assertEquals(false, vm.hasMore.value)
        assertEquals("到底了", vm.footerText.value)
        // Index 1 is the second request, the one loadMore sent.
        val second = backend.requests("/iot/device/app/logpage")[1].bodyText()
        assertTrue(second, second.contains("\"pageNum\":2") && second.contains("861234567890123"))
    }

    @Test
    fun emptyLogSaysNoContent() {
        // pages 0 with an empty records list is the case that must produce "没有内容" rather than
        // "到底了".
        TestBackend.fresh().answer("POST", "/iot/device/app/logpage", """{"status":0,"msg":"ok","data":{"pages":0,"records":[]}}""")
        val vm = DeviceLogViewModel()
        vm.loadFirstPage("861234567890123")
        idleUntil { vm.loadingState.value == false && vm.footerText.value != null }
        assertEquals("没有内容", vm.footerText.value)
    }
}
