/*
 * Drives the device tab of MainActivity under Robolectric against a stubbed backend, from the
 * first page load through each action on it. setUp resets the app and the in-memory device, logs
 * in and answers the device page with one device. Each test then builds MainActivity on tab 2,
 * keeps its controller in main so tearDown can destroy it, and polls the fragment tagged
 * main_tab_device until the async answer shows. Dialog tests find the dialog in that fragment's
 * child fragment manager by its tag, and the page and deviceTab helpers must run before
 * deviceFragment, because that helper reads main.
 */
package com.obnotec.zliot.ui.device

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.app
import com.obnotec.zliot.ui.device.voucher.VoucherCenterActivity
import com.obnotec.zliot.ui.customerservice.web.CustomerServiceWebActivity
import com.obnotec.zliot.ui.device.mypackage.SpeedUpFragment
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.waitStarted
import com.obnotec.zliot.sent
import com.obnotec.zliot.tapText
import com.obnotec.zliot.clearStarted
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** D1-D3, D6, D7, D11-D13, D40: the device tab of MainActivity shows the current device from the device page. */
@RunWith(RobolectricTestRunner::class)
class DeviceHomeTest {

    /**
     * One device with one card: card 1 is shown and real-named, it has 1536 of 3072 MB left, it is
     * online and it carries a newVersion. Other tests derive variants by replacing text inside
     * this JSON.
     */
    private val device = """{"id":"d1","deviceName":"随身WiFi","deviceImei":"861234567890123","imei":"861234567890123",
        "activeCard":1,"mutilIccid":1,"iccid1Show":"89860000000000000001","iccid1RealnameState":1,
        "iccidRemainingtraffic":1536.0,"iccidAlltraffic":3072.0,"onlineState":true,"newVersion":"V2.0"}"""

    @Before
    fun setUp() {
        fresh()
        // A new app process holds no device in memory; the manager is an object that outlives a test.
        DeviceInfoManager.clearDeviceInfo()
        loggedIn()
        // The device page answer holds only this device, so it becomes the current device.
        backend.answer("POST", "/iot/device/app/page", ok("""{"records":[$device],"total":1,"size":99,"current":1,"pages":1}"""))
    }

    /**
     * Null until a test builds the activity, so tearDown has nothing to destroy when no activity
     * was built.
     */
    private var main: ActivityController<MainActivity>? = null

    @After
    fun tearDown() {
        main?.destroy()
    }

    private fun deviceTab(): View {
        // EXTRA_INITIAL_TAB 2 opens the device tab. setup() runs the activity up to resumed, so
        // the tab fragment and its view exist when requireView is called.
        val home = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra(MainActivity.EXTRA_INITIAL_TAB, 2)).setup()
        main = home
        return home.get().supportFragmentManager.findFragmentByTag("main_tab_device")!!.requireView()
    }

    @Test
    fun d1_homeShowsTheCurrentDevice() {
        val page = deviceTab()
        // The page request carries the logged-in user's phone number. The device name is then
        // polled for, because the answer is applied after the activity is set up.
        assertTrue(waitSent("/iot/device/app/page").bodyText().contains("\"userPhone\":\"13800000000\""))
        waitFor("device name") { page.findViewById<TextView>(R.id.device_name).text == "随身WiFi" }
        // remainFlow 1.5 from 1536 MB is shown with a "G" suffix, and the non-empty newVersion
        // makes the OTA icon visible.
        assertEquals("1.5G", page.findViewById<TextView>(R.id.flow_remaining).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ota_update_icon).visibility)
    }

    @Test
    fun d7_copyIccidPutsItOnTheClipboard() {
        val page = deviceTab()
        waitFor("device name") { page.findViewById<TextView>(R.id.device_name).text == "随身WiFi" }
        // The copied value is iccid1Show from the fixture, read back from the system clipboard
        // after the success toast.
        page.findViewById<View>(R.id.copy_iccid).performClick()
        waitToast("ICCID复制成功")
        val clip = (app().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("89860000000000000001", clip.getItemAt(0).text.toString())
    }

    @Test
    fun d3_changeOperatorSendsTheChoiceAndShowsIt() {
        backend.answer("POST", "/iot/device/app/changeISP", ok("true"))
        val page = deviceTab()
        waitFor("device name") { page.findViewById<TextView>(R.id.device_name).text == "随身WiFi" }
        page.findViewById<View>(R.id.network_switch).performClick()
        // The operator dialog is a child of the device fragment, so it is looked up in that
        // fragment's childFragmentManager and not in the activity's manager.
        val fm = main!!.get().supportFragmentManager.findFragmentByTag("main_tab_device")!!.childFragmentManager
        lateinit var dialog: View
        // The predicate captures the dialog's view while it checks it, so the wait ends only once
        // the dialog fragment has created its view.
        waitFor("operator dialog") { (fm.findFragmentByTag("ChangeNetworkDialog") as? androidx.fragment.app.DialogFragment)?.view?.also { dialog = it } != null }
        dialog.findViewById<View>(R.id.item_mobile).performClick()
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        val body = waitSent("/iot/device/app/changeISP").bodyText()
        // Choosing the mobile item is sent as confIsp 3 along with the shown ICCID. After the
        // success toast, the operator name changes to 中国移动.
        assertTrue(body, body.contains("\"confIsp\":3") && body.contains("89860000000000000001"))
        waitToast("网络切换成功")
        waitFor("operator name") { page.findViewById<TextView>(R.id.network_name).text == "中国移动" }
    }

    /** Opens the operator dialog from the device page and returns its view. */
    private fun operatorDialog(): View {
        val page = deviceTab()
        waitFor("device name") { page.findViewById<TextView>(R.id.device_name).text == "随身WiFi" }
        page.findViewById<View>(R.id.network_switch).performClick()
        lateinit var dialog: View
        waitFor("operator dialog") { (deviceFragment().childFragmentManager.findFragmentByTag("ChangeNetworkDialog") as? androidx.fragment.app.DialogFragment)?.view?.also { dialog = it } != null }
        return dialog
    }

    @Test
    fun d3_operatorDialogClosesOnSuccessAfterTheAppIsLeft() {
        backend.answer("POST", "/iot/device/app/changeISP", ok("true"))
        operatorDialog().findViewById<View>(R.id.btn_confirm).performClick()
        // The user leaves the app before the answer comes back.
        main!!.pause().stop()
        waitFor("dialog closed") { deviceFragment().childFragmentManager.findFragmentByTag("ChangeNetworkDialog") == null }
        main!!.restart().resume()
    }

    @Test
    fun d3_operatorDialogRebuiltBySystemClosesItself() {
        operatorDialog()
        // recreate() brings the dialog fragment back from saved state, and the test expects that
        // restored dialog to remove itself.
        main!!.recreate()
        waitFor("dialog closed") { deviceFragment().childFragmentManager.findFragmentByTag("ChangeNetworkDialog") == null }
    }

    @Test
    fun d6_resumeASuspendedSim() {
        // Puts iccid1CardState 5 into the record ahead of onlineState. Because activeCard is 1,
        // card 1's state 5 is the one shown, and it makes halt_tips visible.
        backend.answer("POST", "/iot/device/app/page", ok("""{"records":[${device.replace("\"onlineState\"", "\"iccid1CardState\":5,\"onlineState\"")}],"total":1,"size":99,"current":1,"pages":1}"""))
        backend.answer("POST", "/iot/device/app/toResumeSim", ok("true"))
        val page = deviceTab()
        waitFor("halt tips") { page.findViewById<View>(R.id.halt_tips).visibility == View.VISIBLE }
        // The page load ends with the speed-zone config; the button is pressed once the page has settled.
        waitSent("/content/accelerateZone/app/getConf")
        // Pressed until the view model holds the device it resumes (the request then goes out once).
        waitFor("resume request") { page.findViewById<View>(R.id.btn_recover).performClick(); sent("/iot/device/app/toResumeSim").isNotEmpty() }
        // The resume request body holds only the device IMEI.
        assertEquals("""{"deviceImei":"861234567890123"}""", waitSent("/iot/device/app/toResumeSim").bodyText())
        waitFor("button text") { page.findViewById<TextView>(R.id.btn_recover_text).text == "复机中" }
    }

    /**
     * Replaces the page answer with the given records, then waits until any device name is shown.
     */
    private fun page(records: String): View {
        backend.answer("POST", "/iot/device/app/page", ok("""{"records":[$records],"total":2,"size":99,"current":1,"pages":1}"""))
        return deviceTab().also { page -> waitFor("device name") { page.findViewById<TextView>(R.id.device_name).text.isNotEmpty() } }
    }

    private fun deviceFragment() = main!!.get().supportFragmentManager.findFragmentByTag("main_tab_device")!!

    @Test
    fun d2_switchToTheOtherDevice() {
        // A second device built from the first, with a different id, name and IMEI. page() lists
        // the first device before it, so the first one shows.
        val other = device.replace("\"d1\"", "\"d2\"").replace("随身WiFi", "车载WiFi").replace("861234567890123", "869999999999999")
        val page = page("$device,$other")
        assertEquals("随身WiFi", page.findViewById<TextView>(R.id.device_name).text.toString())
        page.findViewById<View>(R.id.device_name_area).performClick()
        lateinit var dialog: View
        waitFor("switch dialog") { (deviceFragment().childFragmentManager.findFragmentByTag("DeviceSwitchDialog") as? androidx.fragment.app.DialogFragment)?.view?.also { dialog = it } != null }
        tapText(dialog, "车载WiFi")
        waitFor("switched") { page.findViewById<TextView>(R.id.device_name).text == "车载WiFi" }
    }

    @Test
    fun d2_switchDialogRebuiltBySystemClosesItself() {
        val other = device.replace("\"d1\"", "\"d2\"").replace("随身WiFi", "车载WiFi").replace("861234567890123", "869999999999999")
        // Opens the switch dialog by tapping the name area. The dialog must be gone again after
        // recreate, just as the operator dialog is.
        page("$device,$other").findViewById<View>(R.id.device_name_area).performClick()
        waitFor("switch dialog") { (deviceFragment().childFragmentManager.findFragmentByTag("DeviceSwitchDialog") as? androidx.fragment.app.DialogFragment)?.view != null }
        main!!.recreate()
        waitFor("dialog closed") { deviceFragment().childFragmentManager.findFragmentByTag("DeviceSwitchDialog") == null }
    }

    @Test
    fun d11_d40_speedUpNoticeOpensSpeedUpWithItsFlowId() {
        // Adds speed-up fields to the record: showSetmealSpeed 1, currentNetworkMode 1, the notice
        // text and the flow id 77.
        val page = page(device.replace("\"onlineState\"", "\"showSetmealSpeed\":1,\"currentNetworkMode\":1,\"remark5Ghz\":\"5G提速中\",\"deviceFlowId5Ghz\":\"77\",\"onlineState\""))
        // Earlier activity starts are cleared so that waitStarted only sees the start caused by
        // the tap.
        clearStarted()
        tapText(page, "5G提速中")
        // The speed-up page opens in FragmentHolderActivity. The fragment class comes in the
        // fragment_class extra, and deviceFlowId5Ghz comes as "id" inside the arguments bundle.
        val holder = waitStarted(FragmentHolderActivity::class.java)
        assertEquals(SpeedUpFragment::class.java.name, holder.getStringExtra("fragment_class"))
        assertEquals("77", holder.getBundleExtra("arguments")!!.getString("id"))
    }

    @Test
    fun d12_serviceMenuOpensServiceForTheDeviceCategory() {
        val page = page(device.replace("\"onlineState\"", "\"categoryId\":\"5\",\"onlineState\""))
        page.findViewById<View>(R.id.menu_service).performClick()
        val web = waitStarted(CustomerServiceWebActivity::class.java)
        // The web URL is found by scanning every extra value for "/appletIm?" instead of reading
        // it by key. It carries iccid1Show as iccId and categoryId 5 as kfId.
        val url = web.extras!!.keySet().map { web.extras!!.get(it).toString() }.first { it.contains("/appletIm?") }
        assertTrue(url, url.contains("iccId=89860000000000000001") && url.contains("&kfId=5"))
    }

    @Test
    fun d13_rechargeMenuOpensTheVoucherCenter() {
        val page = page(device)
        page.findViewById<View>(R.id.menu_recharge).performClick()
        waitStarted(VoucherCenterActivity::class.java)
    }

    @Test
    fun d1_recommendationsAreFetchedOnceWhileThePageStays() {
        backend.answer("POST", "/content/con-setmeal/app/homeRecommend", ok("""[{"id":"r1","setmealName":"月包","price":19.9}]"""))
        deviceTab()
        waitSent("/content/con-setmeal/app/homeRecommend")
        // Waits five seconds of uptime on the page; a single homeRecommend request after that
        // shows the list is not fetched again in that span.
        val start = SystemClock.uptimeMillis()
        waitFor("five seconds on the page") { SystemClock.uptimeMillis() - start >= 5_000 }
        assertEquals(1, sent("/content/con-setmeal/app/homeRecommend").size)
    }
}
