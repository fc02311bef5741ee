/*
 * Checks that FeedbackViewModel.submitFeedback copies the msg of a status 1 answer into
 * errorMessageData. The four null arguments show that the optional fields can be left empty.
 */
package com.obnotec.zliot.ui.device.feedback

import com.obnotec.zliot.TestBackend
import com.obnotec.zliot.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D37: a refused feedback submit shows the server's text. */
@RunWith(RobolectricTestRunner::class)
class FeedbackSubmitTest {

    private val path = "/content/web/app/user/feedback/effect"

    @Test
    fun refusedSubmitShowsTheServerMessage() {
        TestBackend.fresh().answer("POST", path, """{"status":1,"msg":"内容过长","data":false}""")
        val vm = FeedbackViewModel()
        vm.submitFeedback(1, "x", null, null, null, null)
        idleUntil { vm.errorMessageData.value != null }
        assertEquals("内容过长", vm.errorMessageData.value)
    }
}
