/*
 * Opens the diagnosis record list for the current device and deletes a record through its confirm
 * dialog, against a stubbed backend. checkList is answered twice: first with one record, then with
 * an empty list. The row is recognised by its SIM exception count. The right icon in the title bar
 * opens a DialogFragment that is a child of one of the activity's fragments. Its confirm button
 * sends deleteCheck, and a 删除成功 toast follows.
 */
package com.obnotec.zliot.ui.device.abnormaldiagnosis

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.app
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.texts
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitToast
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** D22: diagnosis records of the device are listed and, after a confirm, deleted. */
@RunWith(RobolectricTestRunner::class)
class DiagnosisRecordScreenTest {

    private val imei = "861234567890123"

    @Test
    fun recordsAreListedAndDeletedAfterConfirm() {
        fresh()
        loggedIn()
        // The list and delete requests take this IMEI, so it must be set before the fragment is
        // created.
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(imei = imei))
        // The first checkList answer has one record with simExceptionCount 2; the second, an empty
        // list, serves a later checkList request.
        backend.answer(
            "POST", "/iot/device/app/checkList",
            ok("""{"total":1,"records":[{"serialNumber":"SN1","createtime":1700000000000,"simExceptionCount":2,"deviceExceptionCount":0}]}"""),
            ok("""{"total":0,"records":[]}"""),
        )
        backend.answer("POST", "/iot/device/app/deleteCheck", ok("true"))

        // createIntent names the fragment class, so FragmentHolderActivity hosts
        // DiagnosisRecordFragment directly.
        val intent = FragmentHolderActivity.createIntent(app(), DiagnosisRecordFragment::class.java)
        val activity: FragmentActivity = Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        // "2" is the record's simExceptionCount, the only fixture value that shows as that text.
        waitFor("record row") { "2" in texts(root) }
        assertTrue(waitSent("/iot/device/app/checkList").bodyText().contains(imei))

        root.findViewById<android.view.View>(R.id.iv_right_icon).performClick()
        lateinit var confirm: DialogFragment
        waitFor("confirm dialog") {
            // The confirm dialog is a child of a hosted fragment, so every fragment's child
            // manager is searched and the first DialogFragment found is captured.
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<DialogFragment>().firstOrNull()?.also { confirm = it } != null
        }
        // The confirm button is in the dialog's own window, so it is found through requireDialog()
        // and not through the fragment's view.
        confirm.requireDialog().findViewById<android.view.View>(R.id.btn_my_popup_confirm).performClick()
        waitToast("删除成功")
        assertTrue(waitSent("/iot/device/app/deleteCheck").bodyText().contains(imei))
    }
}
