/*
 * Runs the device management fragment inside FragmentHolderActivity under Robolectric. The stored
 * current device supplies the IMEI. The status answer then supplies a name and WiFi name that
 * differ from the stored ones, so the screen can be seen to use backend data. Tapping unbind opens
 * a confirm dialog held by a child fragment manager. Confirming it sends unBindDevice with the
 * IMEI as the query and clears the current device.
 */
package com.obnotec.zliot.ui.device.deviceman

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.app
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** D16: device management opened from the device tab shows the device's details and unbinds it. */
@RunWith(RobolectricTestRunner::class)
class DeviceManageScreenTest {

    private val imei = "861234567890123"

    @Test
    fun detailsAreShownAndUnbindAsksThenUnbinds() {
        fresh()
        loggedIn()
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(imei = imei, deviceName = "随身WiFi", productType = 1))
        // The deviceName here differs from the stored "随身WiFi", so the name check below proves the
        // screen shows the fetched value.
        backend.answer(
            "POST", "/iot/device/app/getCardStatusByDevice",
            ok("""{"deviceImei":"$imei","deviceName":"客厅WiFi","productType":1,"onlineState":true,"wifiName":"ZL-8888","imei1":"$imei"}"""),
        )
        backend.answer("POST", "/iot/device/app/unBindDevice", ok("true"))
        backend.answer("POST", "/iot/app/systemMessage/userOpSendMsg", ok())

        val intent = FragmentHolderActivity.createIntent(app(), DeviceManageFragment::class.java, DeviceManageFragment.newInstance().arguments)
        val activity = Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        // The label reads "WIFI-4G: " followed by wifiName, so this text appears only once the
        // status answer has been applied.
        waitFor("device details") { root.findViewById<TextView>(R.id.tvWifi4GName)?.text?.toString() == "WIFI-4G: ZL-8888" }
        assertEquals("客厅WiFi", root.findViewById<TextView>(R.id.tvDeviceName).text.toString())
        assertTrue(waitSent("/iot/device/app/getCardStatusByDevice").bodyText().contains(imei))

        root.findViewById<TextView>(R.id.btnUnbind).performClick()
        lateinit var confirm: DialogFragment
        // The dialog is searched for in the child fragment managers of the activity's fragments,
        // not in supportFragmentManager itself.
        waitFor("confirm dialog") {
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<DialogFragment>().firstOrNull()?.also { confirm = it } != null
        }
        confirm.requireDialog().findViewById<android.view.View>(R.id.btn_my_popup_confirm).performClick()
        // The IMEI is sent as the query string, not in a JSON body.
        assertEquals("imei=$imei", waitSent("/iot/device/app/unBindDevice").query)
        // Unbinding ends by clearing the stored device, so getCurrentDevice must turn null.
        waitFor("device cleared") { DeviceInfoManager.getCurrentDevice() == null }
    }
}
