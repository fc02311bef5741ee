/*
 * Drives AddDeviceActivity against the test backend. The screen is reached through
 * DeviceNavHelper.toAddDevice from a plain host activity, and the started intent is captured and
 * used to build the real screen. Binding is done either by typing an IMEI and pressing next, or by
 * passing a scanned link through AddDeviceScanHubBridge. setUp resets the backend and logs in.
 * tearDown destroys the screen and clears the bridge and AddDeviceBindGuard, objects whose state
 * would otherwise carry into the next test. Outcomes are read from the request body, the toast,
 * the finishing flag or the error dialog.
 */
package com.obnotec.zliot.ui.device

import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.backend
import com.obnotec.zliot.failed
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.texts
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitStarted
import com.obnotec.zliot.waitToast
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** D14, D15: adding a device from the device tab's entry, by typed IMEI and through the scanner hub. */
@RunWith(RobolectricTestRunner::class)
class AddDeviceTest {

    private val imei = "861234567890123"
    /**
     * Kept so tearDown can destroy the screen built by addDevice.
     */
    private var screen: ActivityController<AddDeviceActivity>? = null

    @Before
    fun setUp() {
        fresh()
        loggedIn()
    }

    @After
    fun tearDown() {
        screen?.destroy()
        // Clears the scan callback the screen registered, so a later test's scan cannot reach a
        // destroyed screen.
        AddDeviceScanHubBridge.clear()
        AddDeviceBindGuard.end()
    }

    /** The add-device screen, started the way the device tab's "add device" entry starts it. */
    private fun addDevice(): AddDeviceActivity {
        // A started FragmentActivity is all toAddDevice needs to launch from.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        DeviceNavHelper.toAddDevice(host)
        // waitStarted returns the intent the host asked to start; building the screen from it
        // keeps whatever extras the entry sets.
        val intent = waitStarted(AddDeviceActivity::class.java)
        return Robolectric.buildActivity(AddDeviceActivity::class.java, intent).setup().also { screen = it }.get()
    }

    private fun bindTyped(page: AddDeviceActivity, text: String) {
        page.findViewById<EditText>(R.id.etImei).setText(text)
        page.findViewById<View>(R.id.btnNextStep1).performClick()
    }

    @Test
    fun d14_typedImeiOfADirectedCardBindsAndCloses() {
        backend.answer("POST", "/iot/device/app/add",
            ok("""{"id":"d1","deviceImei":"$imei","deviceName":"随身WiFi","activeCard":1,"iccid1":"89860000000000000001","iccidType":2}"""))
        val page = addDevice()
        // The spaces around the IMEI are trimmed, since the body must contain the bare IMEI.
        bindTyped(page, " $imei ")
        assertTrue(waitSent("/iot/device/app/add").bodyText().contains("\"deviceImei\":\"$imei\""))
        // The toast and the finish follow the network answer, so both are polled for rather than
        // checked at once.
        waitToast("添加设备成功")
        waitFor("screen closes") { page.isFinishing }
    }

    @Test
    fun d14_refusedBindShowsTheErrorDialog() {
        backend.answer("POST", "/iot/device/app/add", failed("该设备已被其他用户绑定"))
        val page = addDevice()
        bindTyped(page, imei)
        lateinit var dialog: DialogFragment
        waitFor("error dialog") {
            // The dialog is searched one level down, in the child fragment managers of the
            // activity's fragments, and counts only once its Dialog exists.
            page.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<DialogFragment>().firstOrNull { it.tag == "BindDeviceErrorDialog" && it.dialog != null }
                ?.also { dialog = it } != null
        }
        // The check is for the dialog's own wording, which differs from the backend's msg.
        assertTrue(texts(dialog.requireDialog().window!!.decorView).contains("该设备已被绑定"))
    }

    @Test
    fun d15_theScannerHubDeliversTheImeiOfAScannedLink() {
        // A failing answer is enough here, since only the request body is checked.
        backend.answer("POST", "/iot/device/app/add", failed("设备不存在"))
        addDevice()
        // Step 1 opens the scanner in hub mode; a code it reads comes back through the hub bridge.
        val scan = waitStarted(ScanCodeActivity::class.java)
        assertTrue(scan.getBooleanExtra(ScanCodeActivity.EXTRA_HUB_MODE, false))
        // The IMEI comes from the link's imei parameter; the other parameter is ignored.
        AddDeviceScanHubBridge.onScan!!.invoke("https://www.cloud.example/bind?imei=$imei&from=box")
        assertTrue(waitSent("/iot/device/app/add").bodyText().contains("\"deviceImei\":\"$imei\""))
    }

    @Test
    fun theStepsScreenSurvivesARebuiltView() {
        val fm = addDevice().supportFragmentManager
        val steps = fm.findFragmentById(R.id.fragment_container)!!
        // Detach and attach rebuild the view while the fragment itself stays, as a back stack return does.
        fm.beginTransaction().detach(steps).commitNow()
        fm.beginTransaction().attach(steps).commitNow()
        assertNotNull(steps.view)
    }
}
