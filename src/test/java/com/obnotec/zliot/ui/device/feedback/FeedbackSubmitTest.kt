package com.obnotec.zliot.ui.device.feedback

import com.obnotec.zliot.TestBackend
import com.obnotec.zliot.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D37: the feedback form's fields reach feedback/effect; a refusal shows the server's text. */
@RunWith(RobolectricTestRunner::class)
class FeedbackSubmitTest {

    private val path = "/content/web/app/user/feedback/effect"

    @Test
    fun submitSendsTheFormAndReportsSuccess() {
        val backend = TestBackend.fresh()
        backend.answer("POST", path, """{"status":0,"msg":"ok","data":true}""")
        val vm = FeedbackViewModel()
        vm.submitFeedback(3, "网速慢", "浙江省杭州市", "https://oss/a.jpg,https://oss/b.jpg", "13800138000", "8986001")
        idleUntil { vm.submitSuccess.value == true }

        val body = backend.requests(path).single().bodyText()
        listOf("\"type\":3", "\"content\":\"网速慢\"", "\"images\":\"https://oss/a.jpg,https://oss/b.jpg\"", "\"keepPhone\":\"13800138000\"", "\"iccid\":\"8986001\"")
            .forEach { assertTrue(body, body.contains(it)) }
    }

    @Test
    fun refusedSubmitShowsTheServerMessage() {
        TestBackend.fresh().answer("POST", path, """{"status":1,"msg":"内容过长","data":false}""")
        val vm = FeedbackViewModel()
        vm.submitFeedback(1, "x", null, null, null, null)
        idleUntil { vm.errorMessageData.value != null }
        assertEquals("内容过长", vm.errorMessageData.value)
    }
}
