/*
 * Tests FeedbackRecordViewModel.loadRecordList without any UI. A page answer fills recordList and
 * totalCount, and the request is checked for the card ICCID and the page size. A status 1 answer
 * whose msg is only a space leaves the fallback text in errorMessageData. A null card id is passed
 * in the failure case.
 */
package com.obnotec.zliot.ui.device.feedback

import com.obnotec.zliot.TestBackend
import com.obnotec.zliot.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D38: feedback records of the card are paged from feedback/page; a refusal without text says "加载失败". */
@RunWith(RobolectricTestRunner::class)
class FeedbackRecordTest {

    private val path = "/content/app/user/feedback/page"

    @Test
    fun recordsOfTheCardAreShown() {
        val backend = TestBackend.fresh()
        backend.answer(
            "POST", path,
            """{"status":0,"msg":"ok","data":{"total":1,"records":[{"id":7,"type":"网络问题","content":"网速慢","address":null,"keepPhone":null,"images":["https://oss/a.jpg"]}]}}""",
        )
        val vm = FeedbackRecordViewModel()
        // The arguments are the card id, page number 1 and page size 10. The page size is checked
        // as "pageSize":10 in the body.
        vm.loadRecordList("8986001", 1, 10)
        idleUntil { vm.recordList.value != null }
        assertEquals(1, vm.totalCount.value)
        assertEquals("网速慢", vm.recordList.value!!.single().content)
        val body = backend.requests(path).single().bodyText()
        assertTrue(body, body.contains("8986001") && body.contains("\"pageSize\":10"))
    }

    @Test
    fun refusalWithoutTextFallsBack() {
        // msg holds a single space, so blank text is treated like no text and the fallback message
        // wins.
        TestBackend.fresh().answer("POST", path, """{"status":1,"msg":" ","data":null}""")
        val vm = FeedbackRecordViewModel()
        vm.loadRecordList(null, 1, 10)
        idleUntil { vm.errorMessageData.value != null }
        assertEquals("加载失败", vm.errorMessageData.value)
    }
}
