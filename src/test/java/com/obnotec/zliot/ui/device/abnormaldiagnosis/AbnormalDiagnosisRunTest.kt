/*
 * Runs the abnormal-diagnosis page end to end against a stubbed backend. The current device is set
 * first, so the page can read its IMEI and ICCID. Tapping start fetches a serial number, then
 * sends both the SIM check and the device check with it. The SIM check's card-state item then
 * shows as 停机. The page is opened through DeviceNavHelper from a host activity, and the started
 * intent is built into a second activity by hand.
 */
package com.obnotec.zliot.ui.device.abnormaldiagnosis

import android.view.View
import com.obnotec.zliot.R
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.texts
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitStarted
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** D21: a diagnosis run checks SIM and device under one serial number and shows the card's state. */
@RunWith(RobolectricTestRunner::class)
class AbnormalDiagnosisRunTest {

    @Test
    fun runShowsTheSuspendedCard() {
        fresh()
        loggedIn()
        // The diagnosis requests take their IMEI from this current device, so it must be set
        // before the page is built.
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(imei = "861234567890123", iccid = "8986001"))
        // The serial number comes back as a JSON string; both check requests must carry "SN9".
        backend.answer("POST", "/iot/device/app/getSerialNumber", ok("\"SN9\""))
        // One SIM exception: the 卡状态 item has checkResult "5" and checkStatus 2, and the test
        // expects the page to show it as 停机. The device check reports no exceptions.
        backend.answer("POST", "/iot/device/app/simCheck", ok("""{"simExceptionCount":1,"deviceCheckList":[{"checkItem":"卡状态","checkResult":"5","checkStatus":2}]}"""))
        backend.answer("POST", "/iot/device/app/deviceCheck", ok("""{"deviceExceptionCount":0,"deviceCheckList":[]}"""))
        val home = Robolectric.buildActivity(FragmentHolderActivity::class.java).setup()
        DeviceNavHelper.openUniPagePath(home.get(), "/pages/abnormalDiagnosis/index")
        // Robolectric does not launch started activities, so the intent that openUniPagePath
        // started is taken and built into its own controller.
        val page = Robolectric.buildActivity(FragmentHolderActivity::class.java, waitStarted(FragmentHolderActivity::class.java)).setup()
        val root = page.get().window.decorView

        root.findViewById<View>(R.id.start_button).performClick()
        val sim = waitSent("/iot/device/app/simCheck").bodyText()
        assertTrue(sim, sim.contains("\"serialNumber\":\"SN9\"") && sim.contains("861234567890123"))
        assertTrue(waitSent("/iot/device/app/deviceCheck").bodyText().contains("SN9"))
        // The result is drawn after both check answers arrive, so the test polls the page's texts
        // for 停机.
        waitFor("suspended card") { "停机" in texts(root) }
        page.destroy()
        home.destroy()
    }
}
