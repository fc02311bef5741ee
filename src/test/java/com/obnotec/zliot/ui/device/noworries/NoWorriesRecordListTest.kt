/*
 * Checks NoWorriesRecordViewModel against a fresh TestBackend; load posts to the record path and
 * publishes records, which the tests wait on becoming non-null. A successful answer keeps the
 * record statuses in server order, and the request carries the device id and a page size of 99. A
 * status 500 answer yields an empty list rather than leaving records null.
 */
package com.obnotec.zliot.ui.device.noworries

import com.obnotec.zliot.TestBackend
import com.obnotec.zliot.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D35: the no-worries records of the device, one page of 99; a failure reads as no records. */
@RunWith(RobolectricTestRunner::class)
class NoWorriesRecordListTest {

    private val path = "/content/app/freeReturn/record"

    @Test
    fun recordsOfTheDeviceAreListed() {
        val backend = TestBackend.fresh()
        backend.answer("POST", path, """{"status":0,"msg":"ok","data":{"records":[{"id":1,"recordStatus":1},{"id":2,"recordStatus":3}]}}""")
        val vm = NoWorriesRecordViewModel()
        vm.load("dev-1")
        idleUntil { vm.records.value != null }
        assertEquals(listOf(1, 3), vm.records.value!!.map { it.recordStatus })
        val body = backend.requests(path).single().bodyText()
        assertTrue(body, body.contains("\"deviceId\":\"dev-1\"") && body.contains("\"pageSize\":99"))
    }

    @Test
    fun failureShowsAnEmptyList() {
        TestBackend.fresh().answer("POST", path, """{"status":500,"msg":"err","data":null}""")
        val vm = NoWorriesRecordViewModel()
        vm.load("dev-1")
        idleUntil { vm.records.value != null }
        assertEquals(emptyList<Any>(), vm.records.value)
    }
}
