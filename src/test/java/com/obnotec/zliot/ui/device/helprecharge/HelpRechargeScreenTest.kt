/*
 * Drives the help-recharge fragment under Robolectric. Pressing next with an empty IMEI field
 * gives the prompt toast. With an IMEI typed, the device is checked against getCardStatusByDevice
 * and the voucher centre starts. The current device in DeviceInfoManager is then replaced by the
 * verified one, flagged by isOtherDevice and given the card of its active slot.
 */
package com.obnotec.zliot.ui.device.helprecharge

import android.widget.EditText
import com.obnotec.zliot.R
import com.obnotec.zliot.app
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.ui.device.voucher.VoucherCenterActivity
import com.obnotec.zliot.waitStarted
import com.obnotec.zliot.waitToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** D39: "help someone recharge" checks the typed IMEI and opens the voucher centre for that device. */
@RunWith(RobolectricTestRunner::class)
class HelpRechargeScreenTest {

    @Test
    fun typedImeiIsCheckedThenTheVoucherCentreOpensForIt() {
        fresh()
        loggedIn()
        // The stored device has its own ICCID. After the flow, iccid must read 8986009 from the
        // answer, which shows the device was replaced.
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(imei = "860000000000001", iccid = "mine"))
        // activeCard 1 selects iccid1 as the ICCID that ends up on the current device.
        backend.answer(
            "POST", "/iot/device/app/getCardStatusByDevice",
            ok("""{"deviceImei":"861234567890123","iccid1":"8986009","activeCard":1,"iccid1RealnameState":1}"""),
        )
        val intent = FragmentHolderActivity.createIntent(app(), HelpRechargeFragment::class.java, HelpRechargeFragment.newInstance().arguments)
        val root = Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get().window.decorView

        root.findViewById<android.view.View>(R.id.btnNext).performClick()
        waitToast("请扫描或输入IMEI")

        root.findViewById<EditText>(R.id.etImei).setText("861234567890123")
        root.findViewById<android.view.View>(R.id.btnNext).performClick()
        waitStarted(VoucherCenterActivity::class.java)
        // isOtherDevice is true once the verified device has replaced the user's own.
        assertTrue(DeviceInfoManager.isOtherDevice())
        assertEquals("8986009", DeviceInfoManager.getCurrentDevice()?.iccid)
    }
}
