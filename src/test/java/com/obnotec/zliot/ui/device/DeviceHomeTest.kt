package com.obnotec.zliot.ui.device

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.app
import com.obnotec.zliot.backend
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** D1, D7: the device tab of MainActivity shows the current device from the device page. */
@RunWith(RobolectricTestRunner::class)
class DeviceHomeTest {

    private val device = """{"id":"d1","deviceName":"随身WiFi","deviceImei":"861234567890123","imei":"861234567890123",
        "activeCard":1,"mutilIccid":1,"iccid1Show":"89860000000000000001","iccid1RealnameState":1,
        "iccidRemainingtraffic":1536.0,"iccidAlltraffic":3072.0,"onlineState":true,"newVersion":"V2.0"}"""

    @Before
    fun setUp() {
        fresh()
        loggedIn()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> System.err.println("UNCAUGHT-DBG"); e.printStackTrace() }
        backend.answer("POST", "/iot/device/app/page", ok("""{"records":[$device],"total":1,"size":99,"current":1,"pages":1}"""))
    }

    private fun deviceTab(): View {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra(MainActivity.EXTRA_INITIAL_TAB, 2)).setup().get()
        return main.supportFragmentManager.findFragmentByTag("main_tab_device")!!.requireView()
    }

    @Test
    fun d1_homeShowsTheCurrentDevice() {
        val page = deviceTab()
        assertTrue(waitSent("/iot/device/app/page").bodyText().contains("\"userPhone\":\"13800000000\""))
        waitFor("device name") { page.findViewById<TextView>(R.id.device_name).text == "随身WiFi" }
        assertEquals("1.5G", page.findViewById<TextView>(R.id.flow_remaining).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ota_update_icon).visibility)
    }

    @Test
    fun d7_copyIccidPutsItOnTheClipboard() {
        val page = deviceTab()
        waitFor("device name") { page.findViewById<TextView>(R.id.device_name).text == "随身WiFi" }
        page.findViewById<View>(R.id.copy_iccid).performClick()
        waitToast("ICCID复制成功")
        val clip = (app().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("89860000000000000001", clip.getItemAt(0).text.toString())
    }
}
