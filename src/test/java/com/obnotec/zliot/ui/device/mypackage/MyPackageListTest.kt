/*
 * Loads one page of packages through MyPackageViewModel and checks the text and percent worked out
 * for each row. The numbers show flow divided by 1024 to give GB. The request is checked for the
 * IMEI and a page size of 20.
 */
package com.obnotec.zliot.ui.device.mypackage

import com.obnotec.zliot.TestBackend
import com.obnotec.zliot.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D23: "my packages" pages through pageDeviceFlow and shows what is left of each package. */
@RunWith(RobolectricTestRunner::class)
class MyPackageListTest {

    private val path = "/icc/app/deviceFlow/pageDeviceFlow"

    @Test
    fun packagesShowTheirRemainingFlowAndPercent() {
        val backend = TestBackend.fresh()
        backend.answer(
            "POST", path,
            """{"status":0,"msg":"ok","data":{"pages":2,"records":[
                {"id":"a","setmealName":"月包","status":1,"flowTotal":10240,"flowUsed":2560},
                {"id":"b","setmealName":"超量","status":1,"flowTotal":1024,"flowUsed":2048},
                {"id":"c","setmealName":"无总量","status":1,"flowTotal":0,"flowUsed":-5}]}}""",
        )
        val vm = MyPackageViewModel()
        vm.loadPackageList("861234567890123", refresh = true)
        idleUntil { vm.packageList.value != null && vm.isLoading.value == false }

        // Destructuring needs at least three rows, and they follow the order of the records in the
        // answer.
        val (a, b, c) = vm.packageList.value!!
        // Row one has 10240 - 2560 = 7680 left, and 7680 / 1024 = 7.5 GB. Its percent is 7680 /
        // 10240 = 75.
        assertEquals("7.5GB" to 75.0, a.leftoverText to a.percentNum)
        assertEquals("2.5GB", a.flowUsedText)
        // Used beyond the total: nothing left shows as 0 %.
        assertEquals(0.0, b.percentNum, 0.0)
        // Row three has a total of 0 and a negative used value. It still gives 0 percent, and its
        // used text shows as "0GB".
        assertEquals(0.0, c.percentNum, 0.0)
        assertEquals("0GB", c.flowUsedText)

        val sent = backend.requests(path).single().bodyText()
        assertTrue(sent, sent.contains("861234567890123") && sent.contains("\"pageSize\":20"))
    }
}
