/*
 * Opens MainActivity on the device tab, with one logged-in device served by the test backend. It
 * checks what the tab shows over the home page: the home popup, the festival popup and how it
 * behaves after recreate, and the second-auth tip leading to the auth web page. It also checks the
 * Wi-Fi AI dialog with its channel-switch request, the OTA dialog with its notes, and the GPS
 * prompt after a refresh. setUp resets the backend, clears the in-memory device and registers the
 * device list answer. A test adds or overrides answers before deviceTab() starts the activity.
 * Dialogs are found by tag in the tab's child fragment manager, and every check polls until the
 * asynchronous loads finish.
 */
package com.obnotec.zliot.ui.device

import android.Manifest
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.sent
import com.obnotec.zliot.app
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.clearStarted
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.texts
import com.obnotec.zliot.ui.webview.WebViewFragment
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitStarted
import com.obnotec.zliot.waitToast
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** D4, D5, D8-D10: what the device tab opens over the home page once the device is loaded. */
@RunWith(RobolectricTestRunner::class)
class DeviceHomePopupsTest {

    /**
     * The same IMEI appears in the device list answer and in each expected request body or URL.
     */
    private val imei = "861234567890123"
    private var main: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        fresh()
        // A new app process holds no device in memory; the manager is an object that outlives a test.
        DeviceInfoManager.clearDeviceInfo()
        loggedIn()
        // A single online device; its name "随身WiFi" is what tests wait for on the tab to know the
        // device has loaded.
        backend.answer("POST", "/iot/device/app/page", ok("""{"records":[{"id":"d1","deviceName":"随身WiFi","deviceImei":"$imei",
            "imei":"$imei","productType":1,"activeCard":1,"iccid1Show":"89860000000000000001","iccid1RealnameState":1,
            "connectedDeviceNumber":2,"onlineState":true}],"total":1,"size":99,"current":1,"pages":1}"""))
    }

    @After
    fun tearDown() {
        main?.destroy()
    }

    private fun deviceTab(): Fragment {
        // The initial tab extra 2 selects the tab whose fragment is tagged main_tab_device, which
        // is then looked up by that tag.
        main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra(MainActivity.EXTRA_INITIAL_TAB, 2)).setup()
        return main!!.get().supportFragmentManager.findFragmentByTag("main_tab_device")!!
    }

    private fun dialog(tab: Fragment, tag: String): DialogFragment {
        lateinit var found: DialogFragment
        // A DialogFragment counts only once its Dialog has been created, not merely once it has
        // been added.
        waitFor(tag) { (tab.childFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.takeIf { it.dialog != null }?.also { found = it } != null }
        return found
    }

    @Test
    fun d8_homePopupShowsAfterTheDeviceLoads() {
        backend.answer("GET", "/content/couponPacketApp/couponPacket", ok("{}"))
        backend.answer("POST", "/content/app/home/popup/show", ok("""{"popupRecordId":"p1","popupType":1,"popupName":"新品","image":"https://oss-prod.cloud.example/p.png"}"""))
        val tab = deviceTab()
        // The popup request body carries only the device IMEI, so it is sent after the device list
        // has loaded.
        assertEquals("""{"deviceImei":"$imei"}""", waitSent("/content/app/home/popup/show").bodyText())
        dialog(tab, "HomePopupDialog")
    }

    @Test
    fun d8_festivalPopupRebuiltBySystemClosesItself() {
        backend.answer("GET", "/content/couponPacketApp/couponPacket", ok("{}"))
        // popupType 9, together with the setmeal answer below, is what leads to
        // FestivalActivityDialog.
        backend.answer("POST", "/content/app/home/popup/show", ok("""{"popupRecordId":"p9","popupType":9}"""))
        backend.answer("POST", "/content/con-setmeal-recharge-center/getAppSetmealInfo", ok("""{"switchFlag":true,"conHolidayPopupContentVo":{"title":"节日特惠"},
            "conStoreSetmealGroup":{"conStoreSetmealDetailList":[{"setmealId":"s1","setmealName":"月卡","price":30.0}]}}"""))
        dialog(deviceTab(), "FestivalActivityDialog")
        // Shown once: the server has no popup for the reloaded page.
        backend.answer("POST", "/content/app/home/popup/show", ok())
        // recreate rebuilds the activity and its fragments, so the restored dialog must close
        // itself.
        main!!.recreate()
        // The tab is looked up again because recreate replaced the activity and its fragments.
        waitFor("dialog closed") { main!!.get().supportFragmentManager.findFragmentByTag("main_tab_device")!!.childFragmentManager.findFragmentByTag("FestivalActivityDialog") == null }
    }

    @Test
    fun d9_secondAuthTipOpensTheAuthPageForTheDevice() {
        backend.answer("POST", "/icc/app/telcomOperators/getReAuthTipInfo", ok("""{"tipType":2}"""))
        val tab = deviceTab()
        val tip = dialog(tab, "SecondAuthDialog")
        // Forgets earlier started intents, so waitStarted below sees only what the confirm button
        // starts.
        clearStarted()
        tip.requireDialog().findViewById<View>(R.id.btnConfirm).performClick()
        val page = waitStarted(FragmentHolderActivity::class.java)
        assertEquals(WebViewFragment::class.java.name, page.getStringExtra("fragment_class"))
        val args = page.getBundleExtra("arguments")!!
        // The URL is found among the argument values by its "/auth" part, not under a fixed key.
        val url = args.keySet().mapNotNull { args.get(it)?.toString() }.first { it.contains("/auth") }
        assertTrue(url, url.contains("imei=$imei"))
    }

    @Test
    fun d4_wifiAiOptimisationAsksTheDeviceToSwitchChannel() {
        backend.answer("POST", "/iot/device/app/switchWifiChannel", ok("true"))
        val tab = deviceTab()
        // Waiting for the device name makes sure the tab holds the device before the button is
        // pressed.
        waitFor("device loaded") { tab.requireView().findViewById<android.widget.TextView>(R.id.device_name).text == "随身WiFi" }
        tab.requireView().findViewById<View>(R.id.btn_wifi_ai).performClick()
        dialog(tab, "WifiAiDialog")
        assertTrue(waitSent("/iot/device/app/switchWifiChannel").bodyText().contains(imei))
    }

    @Test
    fun d5_otaMarkOpensTheUpgradeWithItsNotes() {
        // Overrides setUp's list with a device whose version V1.0 differs from newVersion V2.0,
        // the case in which the OTA mark becomes visible.
        backend.answer("POST", "/iot/device/app/page", ok("""{"records":[{"id":"d1","deviceName":"随身WiFi","deviceImei":"$imei","imei":"$imei",
            "productMode":"M1","version":"V1.0","newVersion":"V2.0","onlineState":true}],"total":1,"size":99,"current":1,"pages":1}"""))
        backend.answer("POST", "/iot/device/app/getOtaUpgradeByVersion", ok("""{"upgradeDescribe":"修复已知问题"}"""))
        val tab = deviceTab()
        val icon = tab.requireView().findViewById<View>(R.id.ota_update_icon)
        waitFor("OTA mark") { icon.visibility == View.VISIBLE }
        waitSent("/content/accelerateZone/app/getConf")
        // The mark first reloads the device page, then opens the upgrade, which asks for the version's notes.
        waitFor("OTA request") { icon.performClick(); sent("/iot/device/app/getOtaUpgradeByVersion").isNotEmpty() }
        // The body maps productMode as given, newVersion as versionNo and version as
        // currentVersionNo.
        assertEquals("""{"productMode":"M1","versionNo":"V2.0","currentVersionNo":"V1.0"}""", waitSent("/iot/device/app/getOtaUpgradeByVersion").bodyText())
        val ota = dialog(tab, "OtaUpdateDialog")
        waitFor("notes") { texts(ota.requireDialog().window!!.decorView).contains("修复已知问题") }
    }

    @Test
    fun d10_refreshWithGpsOffAsksToTurnItOn() {
        // The location permission is granted but the GPS provider is off, the state in which the
        // refresh is expected to open the GPS dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app().getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val tab = deviceTab()
        waitFor("device loaded") { tab.requireView().findViewById<android.widget.TextView>(R.id.device_name).text == "随身WiFi" }
        tab.requireView().findViewById<View>(R.id.refresh_icon).performClick()
        // The refresh toast is awaited before the GPS dialog is looked for.
        waitToast("刷新成功")
        val gps = dialog(tab, "GpsLocationDialog")
        // Earlier started intents are forgotten, so the settings intent below must come from the
        // btn_open_gps click.
        clearStarted()
        gps.requireView().findViewById<View>(R.id.btn_open_gps).performClick()
        // Matched by action: the system screen for location sources.
        waitStarted(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
    }
}
