/*
 * Drives the coupon centre screen end to end under Robolectric. Canned answers are registered for
 * the four coupon endpoints, and the fragment is hosted in FragmentHolderActivity. The test waits
 * for the coupon card, taps its claim button, and checks that the voucher centre starts with that
 * coupon's money and id. The current device is set before the screen is built, because the page
 * request is checked for its ICCID.
 */
package com.obnotec.zliot.ui.device.couponCenter

import com.obnotec.zliot.app
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.tapText
import com.obnotec.zliot.texts
import com.obnotec.zliot.ui.device.voucher.VoucherCenterActivity
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitStarted
import com.obnotec.zliot.waitToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** D28: a coupon claimed in the coupon centre goes straight to the voucher centre with that coupon. */
@RunWith(RobolectricTestRunner::class)
class CouponCenterScreenTest {

    @Test
    fun claimedCouponOpensTheVoucherCentreWithIt() {
        fresh()
        loggedIn()
        // The ICCID set here is what the page request body must contain, so it has to be stored
        // before the activity is built.
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(imei = "861234567890123", iccid = "8986001", iccid1 = "8986001"))
        backend.answer("POST", "/content/coupon/app/queryCouponCenterImage", ok("\"\""))
        backend.answer("POST", "/content/coupon/app/myCouponMaybyUselist", ok("[]"))
        // The single record has id 31 and couponMoney 8.0. The started voucher intent must carry
        // both, with the id as the string "31".
        backend.answer(
            "POST", "/content/coupon/app/page",
            ok("""{"records":[{"id":31,"couponId":31,"couponMoney":8.0,"couponName":"满50减8","couponContent":"满50减8","couponUseState":1,"couponState":2,"couponLimitType":1}]}"""),
        )
        backend.answer("POST", "/content/coupon/app/getCoupons", ok("\"success\""))

        val intent = FragmentHolderActivity.createIntent(app(), CouponCenterFragment::class.java)
        val root = Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get().window.decorView
        waitFor("coupon card") { "立即领取" in texts(root) }
        assertTrue(waitSent("/content/coupon/app/page").bodyText().contains("8986001"))

        // Tapping is done only after the card text has been seen, since the button does not exist
        // before the page answer arrives.
        tapText(root, "立即领取")
        waitToast("领取成功")
        val voucher = waitStarted(VoucherCenterActivity::class.java)
        // With a default of 0.0, a missing extra fails the comparison against 8.0 instead of
        // passing silently.
        assertEquals(8.0, voucher.getDoubleExtra("couponMoney", 0.0), 0.0)
        assertEquals("31", voucher.getStringExtra("couponId"))
    }
}
