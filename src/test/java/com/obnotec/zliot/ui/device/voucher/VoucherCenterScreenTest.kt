/*
 * Opens VoucherCenterActivity the way the charge buttons start it, using the arguments of a
 * VoucherCenterFragment built for coupon c9 worth 5.0. The backend answers every request the
 * screen makes on start. The test waits for the package to show and checks that the device name is
 * on screen. It then checks that the package request carries the imei and the coupon id, and that
 * the coupon list request carries the device id.
 */
package com.obnotec.zliot.ui.device.voucher

import com.obnotec.zliot.app
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.texts
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** D29: the voucher centre, started as the charge buttons start it, shows the coupon and the packages priced with it. */
@RunWith(RobolectricTestRunner::class)
class VoucherCenterScreenTest {

    private val imei = "861234567890123"

    @Test
    fun couponFromTheCouponPageFiltersThePackages() {
        fresh()
        loggedIn()
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(id = "dev-1", imei = imei, iccid = "8986001", deviceName = "随身WiFi"))
        // The discount list answers a bare array holding the same coupon id the screen is opened
        // with.
        backend.answer("POST", "/content/coupon/app/discount/list", ok("""[{"id":"c9","couponName":"满50减5","couponMoney":5.0}]"""))
        backend.answer(
            "POST", "/content/con-setmeal/getAPPSetmealDetailV2",
            ok("""{"rechargeCenter":{"id":"rc1"},"setmealGroup":[{"id":"g1","title":"月包","conStoreSetmealDetailList":[
                {"id":"s1","setmealId":"m1","showName":"100G月包","price":49.0,"type":1,"timeValue":30}]}]}"""),
        )
        backend.answer("POST", "/content/con-setmeal/getAppActivityRecharge", ok("""{"setmealGroup":[]}"""))
        backend.answer("POST", "/pay/app/balance/account/queryAccountBalance", ok("""{"totalBalance":12.5}"""))
        // These two endpoints answer bare JSON strings rather than objects.
        backend.answer("POST", "/content/con-setmeal/appPurchasingNotice", ok("\"hide-1\""))
        backend.answer("POST", "/content/con-setmeal/appNewUserBenefits", ok("\"new-1\""))

        val fragment = VoucherCenterFragment.newInstance(couponMoney = 5.0, couponId = "c9")
        // The fragment is built only for its arguments, which become the activity's intent extras.
        val intent = VoucherCenterActivity.createIntent(app(), fragment.arguments!!)
        val activity = Robolectric.buildActivity(VoucherCenterActivity::class.java, intent).setup().get()
        val root = activity.window.decorView

        waitFor("package shown") { "100G月包" in texts(root) }
        // The device name comes from the current device info set above.
        assertTrue(texts(root).contains("随身WiFi"))
        // The coupon brought in from the coupon page is the one the packages are priced with.
        val setmeals = waitSent("/content/con-setmeal/getAPPSetmealDetailV2").bodyText()
        assertTrue(setmeals, setmeals.contains(imei) && setmeals.contains("c9"))
        assertTrue(waitSent("/content/coupon/app/discount/list").bodyText().contains("dev-1"))
    }
}
