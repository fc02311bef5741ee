/*
 * Uses a coupon that belongs to another device of the user, from the coupon list to the voucher
 * centre. The stored device list holds two devices while the current device is 861, and the listed
 * coupon is for 862. Tapping use shows a confirm dialog; confirming makes 862 the current device
 * and opens VoucherCenterActivity with the coupon amount. The coupon page is opened through
 * DeviceNavHelper, and the started intent is built into CouponActivity by hand.
 */
package com.obnotec.zliot.ui.device.coupon

import android.view.View
import com.obnotec.zliot.R
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.find
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.texts
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.device.voucher.VoucherCenterActivity
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitStarted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** D27: a coupon of another of the user's devices is used after confirming; the app switches to that device. */
@RunWith(RobolectricTestRunner::class)
class MyCouponUseTest {

    @Test
    fun otherDevicesCouponSwitchesToItAndOpensTheVoucherCentre() {
        fresh()
        loggedIn()
        // The stored list gives the app both devices, so the coupon's device 862 can be found in
        // it when the switch happens.
        AppStorageManager.deviceList = """[{"id":"d1","deviceImei":"861","iccid":"8986001"},{"id":"d2","deviceImei":"862","iccid":"8986002"}]"""
        // The current device is 861, which makes the listed coupon one for another device.
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(imei = "861", iccid = "8986001", iccid1 = "8986001"))
        // One usable coupon for device 862 and its ICCID, worth 5.0, with the text 满30减5.
        backend.answer(
            "POST", "/content/coupon/app/mycouponlist",
            ok("""{"total":1,"records":[{"id":"c5","couponId":"55","couponMoney":5.0,"couponContent":"满30减5","couponCodeState":2,"deviceImei":"862","iccids":"8986002"}]}"""),
        )
        val home = Robolectric.buildActivity(FragmentHolderActivity::class.java).setup()
        DeviceNavHelper.openUniPagePath(home.get(), "/pages/myCenter/coupon")
        // The path /pages/myCenter/coupon starts CouponActivity; the started intent is built into
        // a controller because Robolectric does not launch it.
        val page = Robolectric.buildActivity(CouponActivity::class.java, waitStarted(CouponActivity::class.java)).setup()
        val root = page.get().window.decorView
        waitFor("coupon") { "满30减5" in texts(root) }
        assertTrue(waitSent("/content/coupon/app/mycouponlist").bodyText().contains("u1"))

        // The coupon is for a device other than the current one, so the tap brings up a tip dialog
        // instead of going straight to the voucher centre.
        find(root) { it.id == R.id.btnUse }!!.performClick()
        waitFor("device tip") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The tip is a plain Dialog, not a DialogFragment, so it is reached through ShadowDialog's
        // latest dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        val voucher = waitStarted(VoucherCenterActivity::class.java)
        // The voucher centre receives the coupon's amount, and after confirming, the current
        // device is now 862.
        assertEquals(5.0, voucher.getDoubleExtra("couponMoney", 0.0), 0.0)
        assertEquals("862", DeviceInfoManager.getDeviceImei())
        page.destroy()
        home.destroy()
    }
}
