/*
 * Checks that NoWorriesEquipmentReplacementViewModel.submit picks its endpoint by isUpdate. When
 * isUpdate is false, the form is posted to changeNew. When it is true, the form goes to
 * changeNewUpdate. The result comes back through a callback as a success flag and a message, which
 * the submit helper waits for and returns.
 */
package com.obnotec.zliot.ui.device.noworries

import com.obnotec.zliot.TestBackend
import com.obnotec.zliot.data.model.ChangeNewRequest
import com.obnotec.zliot.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D34: a new application goes to changeNew, an edit of an earlier one to changeNewUpdate. */
@RunWith(RobolectricTestRunner::class)
class EquipmentReplacementSubmitTest {

    private val form = ChangeNewRequest(
        userRecordId = "card-1", userLogistics = "SF123", userLcId = "sf", userComName = "顺丰",
        receiver = "张三", phone = "13800138000", area = "浙江省杭州市西湖区", address = "文三路1号",
        changeReason = "无法开机", deviceId = "dev-1",
    )

    /**
     * Turns the callback into a blocking call. Each call uses a fresh view model, idleUntil waits
     * for the callback, and the pair is returned. result!! cannot be null once the wait has ended.
     */
    private fun submit(isUpdate: Boolean): Pair<Boolean, String?> {
        var result: Pair<Boolean, String?>? = null
        NoWorriesEquipmentReplacementViewModel().submit(form, isUpdate) { ok, msg -> result = ok to msg }
        idleUntil { result != null }
        return result!!
    }

    @Test
    fun newApplicationAndEditUseTheirOwnEndpoints() {
        val backend = TestBackend.fresh()
        backend.answer("POST", "/content/app/freeReturn/changeNew", """{"status":0,"msg":"ok","data":null}""")
        // The update endpoint refuses with status 1, so the edit must return false with that msg.
        backend.answer("POST", "/content/app/freeReturn/changeNewUpdate", """{"status":1,"msg":"记录已完成","data":null}""")

        assertEquals(true, submit(isUpdate = false).first)
        val body = backend.requests("/content/app/freeReturn/changeNew").single().bodyText()
        assertTrue(body, body.contains("\"userLogistics\":\"SF123\"") && body.contains("\"changeReason\":\"无法开机\""))

        // This is the second submit, so changeNew keeps its single request and the check above
        // still holds.
        assertEquals(false to "记录已完成", submit(isUpdate = true))
    }
}
